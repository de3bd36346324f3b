// Plain stand-in for AndEngine written for this project (no GL, no drawing).
package org.andengine.opengl.vbo;

// Nothing is drawn, so there are no buffers to manage.
public class VertexBufferObjectManager {
}
