/*
 * Plain mutable state for one rocket: its position, target, alpha and visibility flags. move lifts
 * the rocket by yspeed on each call.
 */
package com.cyletia.ChristmasVideoMaker;

public class Rocket_effect {
    public boolean drawspark;
    public int alpha = 255;
    public boolean rocketisVisible = true;
    public int targetX;
    public int targetY;
    public int x;
    public int y;
    public int yspeed = 60;

    public Rocket_effect(int targetX, int targetY, boolean rocketisVisible, int y) {
        this.rocketisVisible = rocketisVisible;
        this.targetX = targetX;
        this.targetY = targetY;
        // x starts at targetX and move never changes it, so the rocket travels only vertically.
        this.x = targetX;
        this.y = y;
    }

    public void move() {
        // Screen y grows downward, so subtracting moves the rocket up. With the default speed, y
        // 1000 becomes 940.
        this.y -= this.yspeed;
    }
}
