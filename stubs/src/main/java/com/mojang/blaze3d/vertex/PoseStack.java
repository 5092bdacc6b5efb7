// Stand-in for Minecraft's PoseStack (Minecraft is not served): a stack of 2D translate-and-scale transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0F, 0F, 1F, 1F});
    }

    public void pushPose() { poses.push(poses.peek().clone()); }

    public void popPose() { poses.pop(); }

    public void translate(double x, double y, double z) {
        float[] pose = poses.peek();
        pose[0] += pose[2] * (float) x;
        pose[1] += pose[3] * (float) y;
    }

    public void scale(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[2] *= x;
        pose[3] *= y;
    }

    /** Where a point drawn at x, y lands on screen. */
    public float[] apply(float x, float y) {
        float[] pose = poses.peek();
        return new float[] {pose[0] + pose[2] * x, pose[1] + pose[3] * y};
    }

    public float scaleX() { return poses.peek()[2]; }
}
