/*
 * Pops up a small animated button menu over one building on the street and runs the action of the
 * button that is tapped. The constructor looks up the building by its 1-based id in the session
 * list, chooses Mode from its challenged, person and gold state, loads six button bitmaps and
 * reads the tutorial trigger flags. logic() keeps the centre attached to the scrolling street and
 * steps the open and close animations, which set menu_scale, menu_current_radius and menu_rotate
 * for draw() and for the hit tests in touch(). A tap on a button or outside the menu sets
 * tag_close; logic() then calls close(), which recycles the bitmaps and posts DISMISS_DIALOG.
 */
package com.brivofen.zombie.expander;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.brivofen.zombie.R;
import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.provider.AnswerProvider;
import com.brivofen.zombie.provider.Dao;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.view.MainGameActivity;

/**
 * 建筑菜单层
 */
public class BuildMenuLayer extends Layer {
    // 变量宣告
    private Context context;
    // Session
    private Session session;
    // handler
    private Handler handler;
    // 缩放值
    private float scale;
    // 数据持久化
    private SharedPreferences mSharedPreferences;
    // 建筑
    private Build build;
    // 菜单模式 0 无效 1 未挑战僵尸建筑 2~5 由是否有人物、是否产金决定
    private int Mode = 0;
    // 窗口中心
    private int centerx, centery;
    // 图片
    Bitmap[] buttons;
    // 触摸点起始点
    private int touchX_begin, touchY_begin;
    // 是否打开效果
    private boolean tag_open = true;
    // 是否关闭
    private boolean tag_close = false;
    // 开启计数器
    private int open_frame = 0;
    // 关闭计数器
    private int close_frame = 15;
    // 菜单缩放
    private float menu_scale = 0f;
    // 菜单到中心点的距离
    private float menu_current_radius;
    /**
     * This is the full distance, in design units, from the centre to each button in the two-button
     * modes. menu_current_radius is this value times menu_scale, so the buttons spread apart as
     * the menu opens.
     */
    private float menu_radius = 60f;
    // 菜单的旋转
    private float menu_rotate = 0f;
    // 菜单的计数器
    private int normal_frame = 1;
    // 挑战僵尸建筑的价格
    private int challenge_cost;
    // 当前玩家金钱
    private int money;
    // 是否为新手启动
    private boolean is_first;
    // 新手触发器
    private boolean triger1, triger2, triger3, triger4;
    // 获题类
    private AnswerProvider answerProvider;

    /**
     * 初始化建筑菜单层
     * 
     * @param context
     *            上下文
     * @param mSharedPreferences
     *            数据保存
     */
    public BuildMenuLayer(Context context,
            SharedPreferences mSharedPreferences, int id, int streetX, int height) {
        this.context = context;
        // 读取session
        session = (Session) context.getApplicationContext();
        handler = Session.getHandler();
        // 获取缩放值
        scale = mSharedPreferences.getFloat("Scale_Height", 1);
        // 存储sharedpreferences
        this.mSharedPreferences = mSharedPreferences;
        // 建筑
        build = session.getFileBuildList().get(id - 1);
        // 挑战价格
        challenge_cost = build.getChallengeCost();
        // 钱币
        money = UtilTools.getMoney(mSharedPreferences);
        // 计算菜单中心点位置
        // 120是建筑的中心
        centerx = (id - 1) * 240 + streetX + 120;
        // For a building not yet challenged, the menu sits 129 units right of the building's
        // centre. For example, id 3 with streetX -100 gives 2*240 - 100 + 120 = 500, and
        // unchallenged gives 629.
        if (build.getIs_challenged() == 0)
            centerx += 129;
        // The building base is at y 520, so this is its mid-height. For example, a height of 300
        // gives centery 370.
        centery = 520 - height / 2;
        // 模式选择
        if (build.getIs_challenged() == 0)
            Mode = 1;
        else if (build.getPerson_id() == 0) {
            // Modes 2 and 3 are for buildings with no person, modes 4 and 5 for buildings with
            // one. The even mode is chosen when is_gold is 0, which adds the lower attack/defend
            // button.
            if (build.getIs_gold() == 0)
                Mode = 2;
            else
                Mode = 3;
        } else {
            if (build.getIs_gold() == 0)
                Mode = 4;
            else
                Mode = 5;
        }
        // 读取图片（连续的六个按钮资源）
        buttons = new Bitmap[6];
        // This loop needs the six drawables to have consecutive resource ids starting at
        // build_menu1. As draw() uses them, indices 0 and 1 are the unproduced and produced coin,
        // 2 the follow button, 3 the lower attack/defend button, 4 the challenge button and 5 the
        // price strip.
        for (int i = 0; i < 6; i++) {
            buttons[i] = UtilTools.getSampleBit(context.getResources(),
                    R.drawable.build_menu1 + i);
        }
        // 读取新手操作
        is_first = MainGameActivity.instance.getIsFirst();
        // Each trigger unlocks one action: 1 follow, 2 challenge, 3 perfect challenge, 4
        // production. While a trigger is false, tapping its button shows a tutorial step instead.
        triger1 = mSharedPreferences.getBoolean("triger1", false);
        triger2 = mSharedPreferences.getBoolean("triger2", false);
        triger3 = mSharedPreferences.getBoolean("triger3", false);
        triger4 = mSharedPreferences.getBoolean("triger4", false);
    }

    /**
     * 触屏事件
     * 
     * @param event
     */
    public void touch(MotionEvent event) {
        super.touch(event);
        // 触摸点起始
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The press point is kept in raw pixels, because the tap test below compares raw
            // pixels, not design units.
            touchX_begin = (int) event.getX();
            touchY_begin = (int) event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 获取屏幕上的坐标
            float ev_x = event.getX() / scale;
            // Converted to design units so they can be compared with centerx and centery. A
            // release outside the box of x ±42 and y from centery - 120 to 520 closes the menu,
            // except during the first-launch tutorial.
            float ev_y = event.getY() / scale;
            // 超过建筑菜单的长度，同时不是新手操作属性的话，那么就关闭窗口
            if ((ev_x < centerx - 42 || ev_x > centerx + 42
                    || ev_y < centery - 120 || ev_y > 520) && is_first == false)
                tag_close = true;
            // 判断是否为点击
            float touch_offsetX = event.getX() - touchX_begin;
            float touch_offsetY = event.getY() - touchY_begin;
            boolean is_touchEvent = false;
            // A release within 6 px of the press counts as a tap, and only a tap can trigger a
            // button.
            if (touch_offsetX > -6 && touch_offsetX < 6 && touch_offsetY > -6
                    && touch_offsetY < 6)
                is_touchEvent = true;
            // 选择按钮
            if (is_touchEvent) {
                // The building is stored in the session before any button runs, so whichever
                // dialog or window opens next works on this building.
                session.setBuild(build);
                switch (Mode) {
                // Mode 1 has a single challenge button at the centre. The challenge needs money of
                // at least the challenge cost and blood above 0.
                case 1:
                    // 按钮中心点位置
                    float x = centerx;
                    float y = centery;
                    // 判断是否点击到该按钮
                    if (x - 42 <= ev_x && ev_x <= x + 42 && y - 42 <= ev_y
                            && ev_y <= y + 42) {
                        // 选择挑战
                        if (triger2 == true) {
                            // 钞票不够
                            if (UtilTools.getMoney(mSharedPreferences)
                                    - build.getChallengeCost() < 0
                                    || UtilTools.getBlood(mSharedPreferences) <= 0) {
                                // Both shortages are checked on their own, so a player short of
                                // money and of blood gets both messages.
                                if (UtilTools.getMoney(mSharedPreferences)
                                        - build.getChallengeCost() < 0) {
                                    Message msg = new Message();
                                    msg.arg1 = ConstantValues.LACK_OF_MONEY;
                                    Session.getHandler().sendMessage(msg);
                                }
                                if (UtilTools.getBlood(mSharedPreferences) <= 0) {
                                    Message msg = new Message();
                                    msg.arg1 = ConstantValues.LACK_OF_BLOOD;
                                    Session.getHandler().sendMessage(msg);
                                }
                            } else
                                // 申请挑战
                                MainGameActivity.instance.openDialog("确定挑战僵尸建筑？",
                                        5, true);
                        } else {
                            MainGameActivity.instance.showStudy(2019);
                        }
                        // The menu closes after any hit on this button, whether it led to a
                        // dialog, a warning or a tutorial step.
                        tag_close = true;
                    }
                    break;
                case 2:
                    // 进攻
                    x = centerx;
                    // Buttons placed at the current radius follow the animation, so a tap during
                    // opening is tested against where the button is at that moment. A hit on this
                    // lower button is not tested against the upper one, which may overlap it.
                    y = centery + menu_current_radius;
                    if (x - 42 <= ev_x && ev_x <= x + 42 && y - 42 <= ev_y
                            && ev_y <= y + 42) {
                        // 判断信息
                        if (triger3 == true) {
                            // 钞票不够
                            if (UtilTools.getMoney(mSharedPreferences)
                                    - build.perfectMoney < 0) {

                                Message msg = new Message();
                                msg.arg1 = ConstantValues.LACK_OF_MONEY;
                                Session.getHandler().sendMessage(msg);
                            } else {
                                // 申请挑战
                                MainGameActivity.instance.openDialog(
                                        "确定挑战完美建筑？", 6, true);
                            }
                        } else {
                            MainGameActivity.instance.showStudy(2016);
                        }
                        tag_close = true;
                        // The break means a hit on the lower button skips the test for the upper
                        // follow button.
                        break;
                    }
                    // 加入粉丝
                    y = centery - menu_current_radius;
                    if (x - 42 <= ev_x && ev_x <= x + 42 && y - 42 <= ev_y
                            && ev_y <= y + 42) {
                        // 判断信息
                        if (triger1 == true)
                            MainGameActivity.instance
                                    .showFollow(Dao.fensiQuery(context));
                        else
                            MainGameActivity.instance.showStudy(2015);
                        tag_close = true;
                    }
                    break;
                // Mode 3 shows only the follow button, at the centre.
                case 3:
                    x = centerx;
                    y = centery;
                    // 判断是否点击到该按钮
                    if (x - 42 <= ev_x && ev_x <= x + 42 && y - 42 <= ev_y
                            && ev_y <= y + 42) {
                        if (triger1 == true)
                            MainGameActivity.instance
                                    .showFollow(Dao.fensiQuery(context));
                        else
                            MainGameActivity.instance.showStudy(2015);
                        tag_close = true;
                    }
                    break;
                // Mode 4 pairs the defend button below with the production coin above, in the same
                // layout as mode 2.
                case 4:
                    // 保卫完美
                    x = centerx;
                    y = centery + menu_current_radius;
                    if (x - 42 <= ev_x && ev_x <= x + 42 && y - 42 <= ev_y
                            && ev_y <= y + 42) {
                        // 判断信息
                        if (triger3 == true) {
                            // 钞票不够
                            if (UtilTools.getMoney(mSharedPreferences)
                                    - build.perfectMoney < 0) {
                                Message msg = new Message();
                                msg.arg1 = ConstantValues.LACK_OF_MONEY;
                                Session.getHandler().sendMessage(msg);
                            } else {
                                // 申请挑战
                                MainGameActivity.instance.openDialog(
                                        "确定挑战完美建筑？", 6, true);
                            }
                        } else {
                            MainGameActivity.instance.showStudy(2016);
                        }
                        tag_close = true;
                        break;
                    }
                    // 产生金币
                    y = centery - menu_current_radius;
                    // A building that has not produced opens the answer window. Otherwise speeding
                    // up costs a fixed 100; for example, with 80 money only LACK_OF_MONEY is sent.
                    if (x - 42 <= ev_x && ev_x <= x + 42 && y - 42 <= ev_y
                            && ev_y <= y + 42) {
                        // 判断信息
                        if (triger4 == true) {
                            // 加速功能
                            if (build.getIs_producted() == 0) {
                                //开知识获取窗口
                                answerProvider = new AnswerProvider (context);
                                answerProvider.openAnswer(1);
                            } else {
                                // 钞票不够
                                if (UtilTools.getMoney(mSharedPreferences) - 100 < 0) {
                                    Message msg = new Message();
                                    msg.arg1 = ConstantValues.LACK_OF_MONEY;
                                    Session.getHandler().sendMessage(msg);
                                } else {
                                    // 申请加速
                                    MainGameActivity.instance.openDialog(
                                            "确定加速生产吗？", 12, true);
                                }
                            }
                        } else {
                            MainGameActivity.instance.showStudy(2017);
                        }
                        tag_close = true;
                    }
                    break;
                // Mode 5 shows only the production coin, at the centre, with the same logic as
                // mode 4's upper button.
                case 5:
                    // 加速生产
                    x = centerx;
                    y = centery;
                    if (x - 42 <= ev_x && ev_x <= x + 42 && y - 42 <= ev_y
                            && ev_y <= y + 42) {
                        if (triger4 == true) {
                            // 加速功能
                            if (build.getIs_producted() == 0) {
                                
                                answerProvider = new AnswerProvider(context);
                                answerProvider.openAnswer(1);
                            } else {
                                // 钞票不够
                                if (UtilTools.getMoney(mSharedPreferences) - 100 < 0) {
                                    Message msg = new Message();
                                    msg.arg1 = ConstantValues.LACK_OF_MONEY;
                                    Session.getHandler().sendMessage(msg);
                                } else {
                                    // 申请加速
                                    MainGameActivity.instance.openDialog(
                                            "确定加速生产吗？", 12, true);
                                }
                            }
                        } else
                            MainGameActivity.instance.showStudy(2017);
                        tag_close = true;
                    }
                    break;
                }
            }
        }
    }

    /**
     * 逻辑
     */
    public void logic() {
        super.logic();
        // 需要转移计算中心的坐标
        centerx = GameLayer.getStreetX() + (build.getId() - 1) * 240 + 120;
        if (build.getIs_challenged() == 0)
            centerx += 129;
        // 更新菜单效果
        if (tag_open == true) {
            open_frame++;
            // Opening lasts 15 frames with menu_scale = sin(f * 0.128) * 1.0638. It peaks near
            // 1.064 around frame 12, then settles at about 0.9997 at frame 15, giving a small pop.
            // menu_rotate ends close to one full turn, and frame 16 freezes these values.
            if (open_frame > 15) {
                tag_open = false;
            } else {
                menu_scale = (float) (Math.sin(open_frame * 0.128f) * 1.0638f);
                menu_current_radius = menu_radius * menu_scale;
                menu_rotate = menu_scale * 360;
            }
        }
        if (tag_close) {
            close_frame--;
            // close_frame starts at 15 and is decremented once before this test, so close() runs
            // once, on the second closing frame, and tag_close is cleared. The shrinking branch
            // runs only once, at frame 14.
            if (close_frame < 14) {
                tag_close = false;
                close();
            } else {
                menu_scale = (float) (Math.sin(close_frame * 0.128f) * 1.0638f);
                menu_current_radius = menu_radius * menu_scale;
                menu_rotate = menu_scale * 360;
            }
        }
        if (tag_open == false) {
            normal_frame++;
            if (normal_frame > 1000) {
                normal_frame = 0;
            }
        }
    }

    /**
     * 绘制菜单
     * 
     * @param canvas
     */
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        // Once close() has recycled the buttons, nothing is drawn until the layer is removed.
        if (buttons[0].isRecycled())
            return;
        // The passed paint may still carry an alpha or colour from earlier drawing, such as the
        // ring in drawCoin, so alpha is reset before drawing the bitmaps.
        paint.setAlpha(255);
        float x, y;
        switch (Mode) {
        case 1:
            x = centerx;
            y = centery;
            // Scaling and rotating about the button's own centre makes it grow and spin in place.
            // The two restores undo both transforms before the next item is drawn.
            canvas.save();
            canvas.scale(menu_scale, menu_scale, x, y);
            canvas.save();
            canvas.rotate(menu_rotate, x, y);
            canvas.drawBitmap(buttons[4], x - 42, y - 42, paint);
            canvas.restore();
            canvas.restore();
            canvas.save();
            // The price strip is clipped to the band from 400 to 520 and slides up as menu_scale
            // grows, with its top at 525 - height * menu_scale. The cost text stays 59 units below
            // that top.
            canvas.clipRect(x - 120, 400f, x + 120, 520f);
            canvas.drawBitmap(buttons[5], x - 90, 525f - buttons[5].getHeight() * menu_scale, paint);
            paint.setARGB(255, 255, 255, 255);
            paint.setStrokeWidth(3f);
            paint.setTextSize(28f);
            canvas.drawText(new StringBuilder().append(challenge_cost)
                    .toString(), x - 40, 525f - buttons[5].getHeight() * menu_scale + 59, paint);
            canvas.restore();
            break;
        case 2:
            x = centerx;
            // The two buttons sit menu_current_radius above and below the centre, which matches
            // the positions the hit tests in touch() check.
            y = centery - menu_current_radius;
            canvas.save();
            canvas.scale(menu_scale, menu_scale, x, y);
            canvas.save();
            canvas.rotate(menu_rotate, x, y);
            canvas.drawBitmap(buttons[2], x - 42, y - 42, paint);
            canvas.restore();
            canvas.restore();
            x = centerx;
            y = centery + menu_current_radius;
            canvas.save();
            canvas.scale(menu_scale, menu_scale, x, y);
            canvas.save();
            canvas.rotate(menu_rotate, x, y);
            canvas.drawBitmap(buttons[3], x - 42, y - 42, paint);
            canvas.restore();
            canvas.restore();
            break;
        case 3:
            x = centerx;
            y = centery;
            canvas.save();
            canvas.scale(menu_scale, menu_scale, x, y);
            canvas.save();
            canvas.rotate(menu_rotate, x, y);
            canvas.drawBitmap(buttons[2], x - 42, y - 42, paint);
            canvas.restore();
            canvas.restore();
            break;
        case 4:
            x = centerx;
            y = centery - menu_current_radius;
            // 绘制金币
            drawCoin(canvas, paint, x, y);
            // 保卫建筑
            x = centerx;
            y = centery + menu_current_radius;
            canvas.save();
            canvas.scale(menu_scale, menu_scale, x, y);
            canvas.save();
            canvas.rotate(menu_rotate, x, y);
            canvas.drawBitmap(buttons[3], x - 42, y - 42, paint);
            canvas.restore();
            canvas.restore();
            break;
        case 5:
            // 加速生产
            x = centerx;
            y = centery;
            // 绘制金币
            drawCoin(canvas, paint, x, y);
            break;
        }
    }

    /**
     * 绘制金币
     * 
     * @param canvas
     * @param paint
     */
    private void drawCoin(Canvas canvas, Paint paint, float x, float y) {
        // Unproduced buildings show coin bitmap 0. Produced ones show bitmap 1 plus a cooldown
        // ring and a time label.
        if (build.getIs_producted() == 0) {

            canvas.save();
            canvas.scale(menu_scale, menu_scale, x, y);
            canvas.save();
            canvas.rotate(menu_rotate, x, y);
            canvas.drawBitmap(buttons[0], x - 42, y - 42, paint);
            canvas.restore();
            canvas.restore();
        } else {//已生产
            // 绘制本体
            canvas.save();
            canvas.scale(menu_scale, menu_scale, x, y);
            canvas.save();
            canvas.rotate(menu_rotate, x, y);
            canvas.drawBitmap(buttons[1], x - 42, y - 42, paint);
            canvas.restore();
            canvas.restore();
            // 绘制环绕
            if (tag_open == false && tag_close == false) {
                RectF oval = new RectF(x - 42, y - 42, x + 42, y + 42);
                paint.setColor(Color.GREEN);
                paint.setAlpha(200);
                // The sweep in degrees is cdTime * 12 + 5, starting just left of the top. For
                // example, cdTime 10 sweeps 125° and the label reads 20m.
                float sweetAngle = build.getCdTime() * 12 + 5;
                canvas.drawArc(oval, -91, sweetAngle, true, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(20f);
                canvas.drawText(new StringBuilder().append(30 - build.getCdTime()).append("m").toString(), x-15, y+10, paint);
            }
        }
    }

    /**
     * 主动关闭
     */
    public void close() {
        // Buttons are checked before recycling, in case close() is called again.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null && buttons[i].isRecycled() == false)
                buttons[i].recycle();
        }
        // The message is posted only after the button bitmaps are recycled.
        Message msg = new Message();
        msg.arg1 = ConstantValues.DISMISS_DIALOG;
        handler.sendMessage(msg);
    }

    /**
     * 被动关闭层
     */
    public void closeLayer() {
        // Closing from outside does not recycle at once. It sets tag_close, so logic() plays the
        // closing frame and then calls close().
        super.closeLayer();
        tag_close = true;
    }
}
