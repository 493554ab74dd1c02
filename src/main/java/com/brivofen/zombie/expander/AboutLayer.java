/*
 * Shows a full-screen credits panel that scrolls upward on its own and can be dragged by touch.
 * The constructor reads the screen scale and width from preferences and loads every bitmap, and
 * logic() moves the shared topy offset while auto_scroll is set. touch() lets a drag take over
 * topy and sets up/down when the content is pulled past either end. draw() places each picture and
 * line of text relative to topy, shifting by one full cycle while up or down is set. A tap, or
 * closeLayer(), calls close(), which recycles the bitmaps and posts DISMISS_DIALOG to the Session
 * handler.
 */
package com.brivofen.zombie.expander;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.brivofen.zombie.R;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;

/**
 * 关于层
 */

public class AboutLayer extends Layer {
    // 变量宣告
    // Session
    private Session session;
    // handler
    private Handler handler;
    // 屏幕缩放值
    private float scale;
    // 屏幕宽度
    private int screenW;
    // 窗口中心点
    private int centerx, centery;
    // 窗口左上角
    private float topx, topy;
    // 图片
    private Bitmap logo;
    private Bitmap team1;
    private Bitmap team2;
    private Bitmap team3;

    private Bitmap team4;
    private Bitmap team5;

    private Bitmap team6;

    private Bitmap thanks1;
    private Bitmap thanks2;
    private Bitmap copyright;
    // 是否是自动滚动
    private boolean auto_scroll = true;
    // 滚动长度
    private float length = 2000;
    // 是否到顶部
    private boolean up = false;
    // 是否到底部
    private boolean down = false;
    // 触摸点
    private float touchX, touchY;
    // 触摸点起始点
    private float touchX_begin, touchY_begin, topy_touchbegin, offset_y;

    /**
     * 初始化
     * 
     * @param context
     *            上下文
     * @param mSharedPreferences
     *            数据参数
     */
    public AboutLayer(Context context, SharedPreferences mSharedPreferences) {
        session = (Session) context.getApplicationContext();
        handler = Session.getHandler();
        // 计算屏幕数据
        scale = mSharedPreferences.getFloat("Scale_Height", 1);
        screenW = mSharedPreferences.getInt("Screen_Width", 1);
        // Works in design units rather than pixels: screenW / scale is the screen width in units.
        // For example, a width of 1280 at scale 2 gives 640 units and a centerx of 320.
        centerx = (int) (screenW / scale) / 2;
        centery = 320;
        topx = centerx - 345;
        // Starting at 640, the bottom of the 640-unit-high panel, makes the credits enter from
        // below the visible area.
        topy = 640;

        logo = UtilTools.getSampleBit(context.getResources(), R.drawable.logo2);
        team1 = UtilTools.getSampleBit(context.getResources(), R.drawable.team_1);
        team2 = UtilTools.getSampleBit(context.getResources(), R.drawable.team_2);
        team3 = UtilTools.getSampleBit(context.getResources(), R.drawable.team_3);
        team4 = UtilTools.getSampleBit(context.getResources(), R.drawable.team_4);
        team5 = UtilTools.getSampleBit(context.getResources(), R.drawable.team_5);
        team6 = UtilTools.getSampleBit(context.getResources(), R.drawable.team_6);
        thanks1 = UtilTools.getSampleBit(context.getResources(), R.drawable.thanks1);
        thanks2 = UtilTools.getSampleBit(context.getResources(), R.drawable.thanks2);
        copyright = UtilTools.getSampleBit(context.getResources(), R.drawable.team_copyrights);

    }

    /**
     * 触摸屏幕事件
     * 
     * @param event
     */
    public void touch(MotionEvent event) {
        super.touch(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX_begin = event.getX();
            touchY_begin = event.getY();
            // Pressing stops auto scrolling and records the current topy, so the drag in
            // ACTION_MOVE is applied relative to where the content was.
            auto_scroll = false;
            topy_touchbegin = topy;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = event.getX();
            touchY = event.getY();
            // Finger movement is divided by scale to turn pixels into design units. For example, a
            // 100 px drag at scale 2 moves the content 50 units.
            offset_y = (touchY - touchY_begin) / scale;
            topy = topy_touchbegin + offset_y;
            // topy itself is not wrapped while dragging. The up/down flags only tell draw() to
            // shift the content by a full cycle, so content pulled past an end reappears from the
            // other side.
            if (topy < -length) {
                up = true;
            } else if (topy > 640) {
                down = true;
            } else {
                up = false;
                down = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float touch_offsetX = event.getX() - touchX_begin;
            float touch_offsetY = event.getY() - touchY_begin;
            boolean is_touchEvent; 
            // A release within 6 px of the press on both axes counts as a tap, and a tap closes
            // the panel.
            if (touch_offsetX > -6 && touch_offsetX < 6 && touch_offsetY > -6
                    && touch_offsetY < 6) {
            is_touchEvent = true;}
            else {is_touchEvent = false;}
            if(is_touchEvent) {close();}
            auto_scroll = true;
            // One cycle is length + 640 = 2640 units, the same shift draw() used while the flag
            // was set, so nothing jumps on release. For example, topy -2100 becomes 540.
            if (up) {
                topy = topy + length + 640;
                up = false;
            } else if (down) {
                topy = topy - length - 640;
                down = false;
            }

        }
    }

    /**
     * 逻辑
     */
    public void logic() {
        super.logic();
        if (auto_scroll == true) {
            // At 5 units per frame, going from 640 down to -2000 takes 528 frames before wrapping
            // back to 640.
            topy -= 5;
            if (topy < -length)
                topy = 640;
        }
    }

    /**
     * 显示
     * 
     * @param canvas
     *            画布
     * @param paint
     *            画笔
     */
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        // Once close() has recycled the bitmaps, nothing is drawn until the layer is removed.
        if (logo.isRecycled()) {
            return;
        }
        float y;//实际绘图时的y坐标
        // This is the same cycle shift that ACTION_UP later applies to topy for good.
        if (up) {y = topy + length + 640;} 
        else if (down) {y = topy - length - 640;} 
        else {y = topy;}

        // 绘制背景
        paint.setARGB(120, 0, 0, 0);
        // The semi-transparent backdrop spans the full design width and the 640-unit height, with
        // one unit of overhang on each side.
        canvas.drawRect(-1, -1, screenW / scale, 641, paint);
        paint.setARGB(120, 255, 255, 255);
        // Logo
        paint.setARGB(255, 255, 0, 0);
        paint.setARGB(255, 255, 255, 255);
        canvas.drawBitmap(logo, centerx - logo.getWidth() / 2, y, paint);
        canvas.drawText("v1.0", centerx - 38, y + 380, paint);
        canvas.drawBitmap(team1, centerx - 250, y + 400, paint);

        paint.setTextSize(30);
        canvas.drawText("程序员", centerx - 45, y + 464, paint);
        canvas.drawText("游戏架构", centerx - 65, y + 514, paint);
        paint.setTextSize(40);
        canvas.drawText("Kai Morden", centerx - 100, y + 570, paint);

        canvas.drawBitmap(team2, centerx + 150, y + 590, paint);
        paint.setTextSize(30);
        canvas.drawText("美术设计", centerx - 65, y + 654 + 25, paint);
        paint.setTextSize(40);
        canvas.drawText("R.Vale", centerx - 75, y + 710 + 25, paint);

        // 程序
        canvas.drawBitmap(team3, centerx - 250, y + 755 + 25, paint);
        paint.setTextSize(30);
        canvas.drawText("程序员", centerx - 45, y + 840 + 25, paint);
        paint.setTextSize(40);
        canvas.drawText("Pixelmaker", centerx - 70, y + 890 + 25, paint);

        canvas.drawBitmap(team4, centerx + 150, y + 945 + 25, paint);
        paint.setTextSize(30);
        canvas.drawText("程序员", centerx - 45, y + 1015 + 25, paint);
        canvas.drawText("执行策划", centerx - 65, y + 1065 + 25, paint);
        paint.setTextSize(40);
        canvas.drawText("Quillon", centerx - 80, y + 1115 + 25, paint);

        // 美术
        canvas.drawBitmap(team5, centerx - 250, y + 1135 + 25, paint);
        paint.setTextSize(30);
        canvas.drawText("美术设计", centerx - 65, y + 1220 + 25, paint);
        paint.setTextSize(40);
        canvas.drawText("Ashworth", centerx - 80, y + 1270 + 25, paint);

        canvas.drawBitmap(team6, centerx + 150, y + 1325 + 25, paint);
        paint.setTextSize(30);
        canvas.drawText("策划", centerx - 25, y + 1410 + 25, paint);
        paint.setTextSize(40);
        canvas.drawText("Novaline", centerx - 70, y + 1460 + 25, paint);

        // 鸣谢

        canvas.drawText("特别感谢", centerx - 80, y + length - 230, paint);
        canvas.drawBitmap(thanks1, centerx - 316, y + length - 200, paint);
        canvas.drawBitmap(thanks2, centerx + 23, y + length - 200, paint);
        // 版权声明
        canvas.drawBitmap(copyright, centerx - 150, y + length - 37, paint);

    }

    /**
     * 关闭窗口
     */
    public void close() {
        // 回收图片
        logo.recycle();
        team1.recycle();
        team2.recycle();
        team3.recycle();
        team4.recycle();
        team5.recycle();
        team6.recycle();
        thanks1.recycle();
        thanks2.recycle();
        copyright.recycle();
        // Sent after every bitmap is recycled; draw() draws nothing from then on.
        Message msg = new Message();
        msg.arg1 = ConstantValues.DISMISS_DIALOG;
        handler.sendMessage(msg);
    }

    /**
     * Closing from outside also runs close(), so the bitmaps are recycled and the dismiss message
     * is sent on both paths.
     */
    public void closeLayer() {
        super.closeLayer();
        close();
    }
}
