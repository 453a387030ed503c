package org.velreren.basecore.widget.depthimage.render;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.depthimage.utils.IndexBuffer;
import org.velreren.basecore.widget.depthimage.utils.VerticesHandle;

/**
 * A depth image's mesh as the renderer draws it: PixelCloudMaker and ZBlendMesh hand it the texture
 * coordinates, the 3D vertices with their focus point, and the index strips, sector by sector: the
 * far layer's strips, and where the mesh is split by depth, the near layer's.
 */
public class DepthImage {
    private FloatBuffer mTextureVertices;
    private VerticesHandle mVertices;
    private float mDepthSeparation;
    private final List<IndexBuffer> mFarIndexes = new ArrayList<>();
    private final List<IndexBuffer> mNearIndexes = new ArrayList<>();

    /** Texture coordinates (u, v per vertex); a new mesh drops the previous mesh's strips. */
    public void onTextureVerticesMade(FloatBuffer textureVertices) {
        textureVertices.position(0);
        mTextureVertices = textureVertices;
        mFarIndexes.clear();
        mNearIndexes.clear();
    }

    /** One sector's strips; near is null when the mesh is not split by depth. */
    public void onIndexesMade(IndexBuffer far, IndexBuffer near) {
        if (far != null) {
            mFarIndexes.add(far);
        }
        if (near != null) {
            mNearIndexes.add(near);
        }
    }

    /** Vertices (x, y, z per vertex), the focus point they turn about and the depth separation. */
    public void onVerticesMade(FloatBuffer vertices, float focusX, float focusY, float focusZ,
            float depthSeparation) {
        vertices.position(0);
        mVertices = new VerticesHandle(vertices, focusX, focusY, focusZ);
        mDepthSeparation = depthSeparation;
    }

    public FloatBuffer getTextureVertices() {
        return mTextureVertices;
    }

    public VerticesHandle getVertices() {
        return mVertices;
    }

    public float getDepthSeparation() {
        return mDepthSeparation;
    }

    public List<IndexBuffer> getFarIndexes() {
        return mFarIndexes;
    }

    public List<IndexBuffer> getNearIndexes() {
        return mNearIndexes;
    }
}
