/*
 * Runs the main street screen: a sideways-scrolling row of 240-pixel buildings, a coin counter, a
 * blood bar that can be dragged to buy blood with coins, an animated fire, a leader and a zombie
 * at the end building. The constructor loads blood, money and the building list, then builds the
 * scene, leader, zombie and visible window. Each frame the caller runs logic() (inertia,
 * scrolling, bounce, window refresh, then child logic) and draw(). touch() reads press, move and
 * lift events: it drags the bar or the street, or, for taps, moves the leader and sends Handler
 * messages for menus, sounds and the quiz. Blood, money, streetX, step, zombie and both lists are
 * static, and the static methods read them, so they rely on a constructor having run first.
 */
package com.brivofen.zombie.expander;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.brivofen.zombie.controller.SceneManager;
import com.brivofen.zombie.entity.Build;
import com.brivofen.zombie.entity.Leader;
import com.brivofen.zombie.entity.Zombie;
import com.brivofen.zombie.provider.Session;
import com.brivofen.zombie.util.ConstantValues;
import com.brivofen.zombie.util.UtilTools;
import com.brivofen.zombie.view.MainGameActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GameLayer extends Layer
{
    /** 饱腹值 */
    private static int blood;
    /** 僵尸动画 */
    private static Zombie zombie;
    /** 领导 */
    private Leader leader;
    /** 手机屏幕宽 */
    private int screenW;
    /** 手机屏幕高 */
    private int screenH;
    /** 比例 */
    private float scale;
    /** 缩放后虚拟屏宽 */
    private float virtualScreenWidth;
    /** 建筑条长度 */
    private int buildWidth;
    /** 世界条坐标 */
    private static int streetX = 0;
    /** 血量进度条长度 */
    private static int step = 0;
    /** 资源管理器 */
    private Session session;
    /** 视差背景管理器 */
    private SceneManager sceneManager;
    /** 当前显示到的建筑编号 */
    private int active_index;
    /** 原来显示到的建筑编号 */
    private int old_active_index = 0;
    /** 点击进度条时的标记 */
    private boolean isHandleProgress;
    /** 按下时的X轴坐标 */
    private int touchX_begin = 0;
    /** 按下时的Y轴坐标 */
    private int touchY_begin = 0;
    /** 最后一次触摸时的X轴坐标 */
    private int touchX = 0;
    /** 最后一次触摸时的Y轴坐标 */
    private int touchY = 0;
    /** 当前屏幕刷新时间 */
    private int flush_time = 40;
    /** 火堆帧计数 */
    private int frame_count = 0;
    /** 火堆帧标记 */
    private int frame_tag = 0;
    /** 当前帧编号 */
    private int fire_frame = 0;
    /** 点击屏幕时世界条坐标 */
    private int streetX_touchBegin = 0;
    /** 拖动标记 */
    private boolean is_moving = false;
    /** 触摸事件标记 */
    private boolean is_touchEvent = false;
    /** 滑动标记 */
    private boolean is_scrolling = false;
    /** 上一次的世界条坐标 */
    private int oldStreetX = 0;
    /** 滑动开始时的世界条坐标 */
    private int streetX_scrollBegin = 0;
    /** 滑动偏移量 */
    private float scroll_offset = 0;
    /** 瞬时速度 */
    private float instantSpeed = 0f;
    /** 滑动计数器 */
    private int scroll_count = 0;
    /** 平均速度计数器 */
    private int speed_count = 0;
    /** 运动方向标记，0向左，1向右 */
    private int direction = 0;
    /** 原来的位置 */
    private int oldPlace = 0;
    /** 回弹标记 */
    private boolean is_bouncing = false;
    /** 减速标记 */
    private boolean is_slowdown = false;
    /** 回弹偏移量 */
    private float bounce_offset = 0f;
    /** 回弹计数器 */
    private int bounce_count = 0;
    /** 回弹速度 */
    private float bounce_speed = 0f;
    /** 回弹开始时的世界条坐标 */
    private int streetX_bounceBegin = 0;
    /** 上下文 */
    private Context context;
    /** 首选项 */
    private static SharedPreferences mSharedPreferences;
    /** 第一次登陆时的标记 */
    private boolean is_first;
    /** 新手引导高亮标记 */
    private int guide_flag;
    /** 第一个高亮引导 */
    private final int HIGHLIGHT1 = 1;
    /** 第二个高亮引导 */
    private final int HIGHLIGHT2 = 2;
    /** 跳转标记 */
    private boolean skiped;
    /** 当前显示的建筑列表 */
    private static ArrayList<Build> activeBuildList;
    /** 门户动态信息集合 */
    private static ArrayList<Build> fileBuildList;
    /** 消息处理器 */
    private Handler handler;
    /** 当前的钱 */
    private static int money;
    /** 拖动前的进度条长度 */
    private int temp_step;
    /** 拖动前的钱 */
    private int temp_money;
    /** 拖动前的血量 */
    private int temp_blood;
    /** 血的价格 */
    private int blood_price;
    /** 钱不够特效标记 */
    private boolean is_lackofmoney = false;
    /** 体力不够特效标记 */
    private boolean is_lackofblood = false;
    /** 钱不够特效计数器 */
    private int lackofmoney_count;
    /** 体力不够特效计数器 */
    private int lackofblood_count;
    /** 加钱减钱动画计时器 */
    private int coin_frame = 0;
    /** 加钱减钱数字 */
    private static int coinAnimMoeny;
    /** 加钱减钱动画标记 */
    private static boolean coinAnimFlag = false;
    /** 加钱减钱动画标记 */
    private static int coinAnimTag;
    /** 上次恢复日期 */
    private Date regainBloodDate;
    /** 格式化程序 */
    private SimpleDateFormat format;
    /** 时间间隔（分钟计） */
    private int minutes;
    /** 引导5是否已触发 */
    private boolean triger5;
    /** 自定义字体 */
    Typeface typeface = Typeface.createFromAsset(MainGameActivity.instance.getAssets(), "weibo_dialog.ttf");

    /**
     * 构造函数，这个方法在对象被创建时执行一遍，而且只执行一遍。
     * 
     * @param context 上下文
     * @param mSharedPreferences 首选项
     */
    public GameLayer(Context context, SharedPreferences mSharedPreferences)
    {
        super();
        this.context = context;
        // Kept in a static field so that the static updateMoney() and updateBlood() can read
        // preferences without an instance.
        GameLayer.mSharedPreferences = mSharedPreferences;
        // 获取饱腹值
        blood = UtilTools.getBlood(mSharedPreferences);
        // step is the bar's filled length in pixels, at 4 per blood point, so blood 100 gives 400,
        // which fills the 20..420 bar drawn in draw().
        step = blood * 4;
        blood_price = ConstantValues.BLOOD_PRICE;
        // 资源管理器
        session = (Session)context.getApplicationContext();
        // 获取钱数值
        GameLayer.money = UtilTools.getMoney(mSharedPreferences);
        // 获取门户资源
        GameLayer.fileBuildList = session.getFileBuildList();
        // 背景层
        sceneManager = new SceneManager(context);
        // 领导
        leader = new Leader(context, mSharedPreferences);
        // 初始化领导的位置
        leader.initPlace(320);
        // 僵尸动画
        zombie = new Zombie(context, mSharedPreferences);
        // 创建建筑管理器
        activeBuildList = new ArrayList<Build>();
        // Needs fileBuildList and activeBuildList set just above, and reads the static streetX,
        // which keeps its value from any earlier instance.
        getActiveBuildList();
        // 获取比例
        scale = mSharedPreferences.getFloat("Scale_Height", 1);
        // 获取屏幕高宽
        screenH = mSharedPreferences.getInt("Screen_Height", 1);
        // Both sizes default to 1 when the keys are missing, and virtualScreenWidth is then
        // derived from width divided by the height scale.
        screenW = mSharedPreferences.getInt("Screen_Width", 1);
        // 获取缩放后虚拟屏宽
        virtualScreenWidth = screenW / scale;
        // Most messages go through this Handler, read once here, though some methods fetch
        // Session.getHandler() again at send time.
        handler = Session.getHandler();
        // 楼门的宽度
        buildWidth = 240;

        // The formatter is only used to print regain dates to standard output.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 初始化恢复血量的时间
        initRegainBloodDate();

        guide_flag = 0;
        // The flag is read once here, so a later change in preferences is not seen until a new
        // layer is built.
        triger5 = mSharedPreferences.getBoolean("triger5", false);
    }

    /**
     * 绘图重写方法。
     * 
     * @param canvas 画布
     * @param paint 画笔
     */
    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        super.draw(canvas, paint);
        // 设置字体
        paint.setTypeface(typeface);
        // 背景
        sceneManager.draw(canvas, paint);
        // 绘制建筑
        for (int i = 0; i < activeBuildList.size(); i++)
        {
            // Every visible building is drawn shifted by the shared street offset, so changing
            // streetX alone scrolls them all.
            activeBuildList.get(i).draw(canvas, paint, streetX);
        }
        // 金币图标
        canvas.drawBitmap(session.getPublicResources().get(8), 20, 530, paint);
        paint.setTextSize(40);

        // The red price flash lasts 11 draw calls: the counter is cleared once it passes 10.
        if (is_lackofmoney)
        {
            // 绘制钱不够
            paint.setARGB(255, 255, 0, 0);
            lackofmoney_count++;
            if (lackofmoney_count > 10)
            {
                is_lackofmoney = false;
                lackofmoney_count = 0;
            }
        } else
        {
            // The normal coin colour is used whenever no shortage flash is active.
            paint.setARGB(255, 244, 197, 28);
        }
        // 钱
        canvas.drawText(String.valueOf(money), 90, 530 + 42, paint);

        // 绘制动画
        if (coinAnimFlag)
        {
            // The animation advances coin_frame by 2 per draw, so it spans 51 frames (0 to 100),
            // and the next call clears the flag.
            if (coin_frame <= 100)
            {
                // Tag 430 marks a gain: the icon slides down from y 430 to 530 while alpha rises
                // from 40 to 240.
                if (coinAnimTag == 430)
                {
                    paint.setAlpha(coin_frame * 2 + 40);
                    canvas.drawBitmap(session.getPublicResources().get(8), 20, 430 + coin_frame, paint);
                    paint.setTextSize(40);
                    paint.setARGB(coin_frame * 2 + 40, 244, 197, 28);
                    // 加钱数字
                    canvas.drawText(String.valueOf(coinAnimMoeny), 90, 430 + coin_frame + 42, paint);
                }

                // Tag 530 marks a loss: the icon slides up from 530 to 430 while alpha falls from
                // 255 to 55, in white text.
                if (coinAnimTag == 530)
                {
                    paint.setAlpha(255 - coin_frame * 2);
                    canvas.drawBitmap(session.getPublicResources().get(8), 20, 530 - coin_frame, paint);
                    paint.setTextSize(40);
                    paint.setARGB(255 - coin_frame * 2, 255, 255, 255);
                    // 减钱数字
                    canvas.drawText(String.valueOf(coinAnimMoeny), 90, 530 - coin_frame + 42, paint);
                }
                coin_frame += 2;
            } else
            {
                coinAnimFlag = false;
                coin_frame = 0;
            }
        }
        // setARGB above also changed alpha, so it is reset before the bar is drawn.
        paint.setAlpha(255);
        // 进度条
        Rect rect = new Rect(20, 595, step + 20, 625);
        paint.setARGB(255, 200, 0, 0);
        canvas.drawRect(rect, paint);
        // The grey part covers the rest of the bar from the fill's end to x 420.
        Rect rect1 = new Rect(step + 20, 595, 420, 625);

        paint.setColor(Color.GRAY);
        canvas.drawRect(rect1, paint);

        // 代表体力不够
        if (is_lackofblood)
        {
            // On a blood shortage, a red outline around the whole bar flashes for the same 11
            // frames as the money flash.
            paint.setARGB(255, 255, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            // 进度条
            canvas.drawRect(20, 595, 420, 625, paint);
            // Fill style is restored so later shapes are not drawn as outlines.
            paint.setStyle(Paint.Style.FILL);
            lackofblood_count++;
            if (lackofblood_count > 10)
            {
                is_lackofblood = false;
                lackofblood_count = 0;
            }
        }
        // 绘制半透拖动条
        if (isHandleProgress)
        {
            // While dragging, a faded handle stays at the length the bar had when the drag began.
            paint.setAlpha(150);
            canvas.drawBitmap(session.getPublicResources().get(7), temp_step + 14, 590,
                paint);
            paint.setAlpha(255);
        }
        // 拖动条
        canvas.drawBitmap(session.getPublicResources().get(7), step + 14, 590, paint);
        // 火堆
        frame_count++;
        // The fire advances one image every 4 draw calls; frame_tag wraps from 1000 back to 1, and
        // the image index is frame_tag % 7, giving resources 0 to 6.
        if (frame_count >= 4)
        {
            frame_count = 0;
            frame_tag++;
            if (frame_tag > 1000)
            {
                frame_tag = 1;
            }
        }
        fire_frame = frame_tag % 7;
        paint.setAlpha(255);

        // 绘制火堆
        canvas.drawBitmap(session.getPublicResources().get(fire_frame),
            streetX + buildWidth * (fileBuildList.size() - 7) + 6, 380, paint);

        // 绘制队员
        leader.draw(canvas, paint, streetX);

        // The zombie is drawn only once showZombie() has made it visible, and daytaskAnswer()
        // hides it again.
        if (zombie.visuable)
        {
            zombie.draw(canvas, paint, streetX);
        }

        if (is_first)
        {
            // The guide arrow is drawn last so it appears above everything else.
            drawGuide(canvas, paint);
        }
    }

    /**
     * Draws guide image 11 over the first building, or over the end building 129 pixels past the
     * start of building size-7.
     */
    private void drawGuide(Canvas canvas, Paint paint)
    {
        if (guide_flag == HIGHLIGHT1)
        {
            canvas.drawBitmap(session.getPublicResources().get(11), streetX + 100, 300, paint);
        }
        if (guide_flag == HIGHLIGHT2)
        {
            canvas.drawBitmap(session.getPublicResources().get(11),
                streetX + buildWidth * (fileBuildList.size() - 7) + 129 + 100, 300, paint);
        }
    }

    /**
     * 获取当前可见的建筑列表。
     */
    private void getActiveBuildList()
    {
        // A positive streetX means the street start lies right of the screen edge, so the window
        // starts at building 0.
        if (streetX > 0)
        {
            active_index = 0;
        } else
        {
            // Java division truncates toward zero: streetX -500 gives -2, so the window starts at
            // building 2.
            active_index = Math.abs(streetX / 240);
        }

        int size = fileBuildList.size();

        // 防止数组越界
        activeBuildList.clear();
        // The window holds up to 6 buildings and is shorter near the end of the list.
        if (active_index + 6 > size)
        {
            for (int i = active_index; i < size; i++)
            {
                activeBuildList.add(fileBuildList.get(i));
            }
        } else
        {
            for (int i = active_index; i < active_index + 6; i++)
            {
                activeBuildList.add(fileBuildList.get(i));
            }
        }

        // 向右滑行下的图片回收
        if (active_index > old_active_index)
        {
            // Moving right frees the images of the building that opened the old window, one
            // building per call.
            fileBuildList.get(old_active_index).recyleResources();
            old_active_index = active_index;
        }

        // 向左滑行下的图片回收
        if (active_index < old_active_index)
        {
            // Moving left frees the building at the old window's last slot (old start + 5).
            fileBuildList.get(old_active_index + 5).recyleResources();
            old_active_index = active_index;
        }
    }

    /**
     * 触摸事件，重写方法。
     * 
     * @param event 触摸事件
     */
    @Override
    public void touch(MotionEvent event)
    {
        // A press sets up the gesture, a move drags the bar or the street, and a lift saves bought
        // blood or handles a tap or fling.
        super.touch(event);

        // 当手指按下
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchX_begin = (int)event.getX();
            touchY_begin = (int)event.getY();
            // Raw event coordinates are physical pixels, so the bar's virtual area (x 0..420, y
            // 580..640) is multiplied by scale before comparing.
            if (touchX_begin >= 0 && touchX_begin <= 420 * scale
                && 580 * scale <= touchY_begin
                && touchY_begin <= 640 * scale)
            {
                // Start values are saved so the move handler can compute step, blood and money
                // from the drag distance alone.
                isHandleProgress = true;
                // 保留当前进度
                temp_step = step;
                temp_money = money;
                temp_blood = blood;
            } else
            {
                // A press on the street stops any fling or bounce so the finger takes over at
                // once.
                if (is_scrolling)
                {
                    is_scrolling = false;
                    scroll_count = 0;
                    scroll_offset = 0;
                    instantSpeed = 0;
                }
                if (is_bouncing)
                {
                    is_bouncing = false;
                }
                // The street offset at the press is the base for drag movement.
                streetX_touchBegin = streetX;
            }
            // 当手指移动
        } else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Move positions are kept for the drag maths here and for the street offset below.
            touchX = (int)event.getX();
            touchY = (int)event.getY();
            // 欲修改进度条
            if (isHandleProgress)
            {
                // 当钱不够时
                if (money < blood_price)
                {
                } else
                {
                    // Dragging left of the start restores the starting values, so blood can never
                    // be lowered here; past 400 it caps at blood 100.
                    if ((touchX - touchX_begin) / scale < 0)
                    {
                        step = temp_step;
                        blood = temp_blood;
                    } else if ((touchX - touchX_begin) / scale + temp_step > 400)
                    {
                        step = 400;
                        blood = 100;
                    } else
                    {
                        // Drag distance is turned into virtual pixels: temp_step 80 plus 50 gives
                        // step 130 and blood 32 (130 / 4 truncated).
                        step = (int)(temp_step + (touchX - touchX_begin) / scale);
                        blood = step / 4;
                    }
                    // Only blood gained costs money. For example, starting at blood 20 and
                    // dragging to step 120 gives blood 30, so 10 * blood_price is taken from
                    // temp_money. No more blood is gained than temp_money pays for.
                    if (blood >= temp_blood)
                    {
                        // The cap uses whole points: temp_money 25 with price 10 allows 2 points,
                        // and step is snapped back to blood * 4 so the handle shows the affordable
                        // level.
                        if (blood - temp_blood > temp_money / blood_price)
                        {
                            blood = temp_blood + temp_money / blood_price;
                            step = blood * 4;
                        }
                        // Money is always recomputed from the press snapshot, so dragging back
                        // toward the start gives the coins back.
                        money = temp_money - (blood - temp_blood) * blood_price;
                    }
                }
            } else
            {
                // 标识移动了
                is_moving = true;
                // The street follows the finger by the raw pixel distance from the press, not
                // divided by scale.
                int temp = streetX_touchBegin + (touchX - touchX_begin);
                // The move is accepted only between the right bound -((size - 6) * 240 + 129) and
                // the left bound virtualScreenWidth; for 20 buildings the right bound is -3489.
                // Outside those, streetX keeps its last accepted value.
                if (temp >= -((fileBuildList.size() - 6) * buildWidth + 129)
                    && temp <= virtualScreenWidth)
                {
                    streetX = temp;
                }
            }
            // 当手指离开
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Lift coordinates are scaled to virtual pixels for hit tests against building
            // geometry.
            float ev_x = event.getX() / scale;
            float ev_y = event.getY() / scale;
            if (isHandleProgress)
            {
                // 保存营养值
                if (money != temp_money)
                {
                    // Saving happens only when money changed, so a drag that bought nothing writes
                    // nothing.
                    UtilTools.saveBlood(blood, mSharedPreferences);
                    UtilTools.saveMoney(mSharedPreferences, money);
                }
                // Clearing the flag hides the faded start handle and hands later presses back to
                // the street.
                isHandleProgress = false;
            } else
            {
                // 手指抬起的X坐标减去一开始触屏的X坐标
                float touch_offsetX = event.getX() - touchX_begin;
                // A lift within 8 raw pixels of the press on both axes counts as a tap, not a
                // drag.
                float touch_offsetY = event.getY() - touchY_begin;
                // 当在一个可控范围内移动时视为触屏事件
                if (touch_offsetX > -9 && touch_offsetX < 9 && touch_offsetY > -9 && touch_offsetY < 9)
                {
                    is_touchEvent = true;
                }

                if (is_touchEvent)
                {
                    // 新手引导
                    if (is_first)
                    {
                        // 高亮的第一座门被点击
                        if (guide_flag == HIGHLIGHT1 && ev_x > streetX && ev_x < streetX + buildWidth && ev_y > 130
                            && ev_y < 520)
                        {
                            // Clearing the guide flag before forwarding the tap stops the
                            // highlight from being drawn on the next frame.
                            guide_flag = 0;
                            fileBuildList.get(0).touch(event, streetX);
                        }
                        // 高亮的终点门被点击
                        if (guide_flag == HIGHLIGHT2
                            && ev_x > streetX + buildWidth * (fileBuildList.size() - 7) + 129
                            && ev_x < streetX + buildWidth * (fileBuildList.size() - 7) + 129 + buildWidth
                            && ev_y > 130 && ev_y < 520)
                        {
                            guide_flag = 0;
                            // The end building id is size - 6, and its data sits at index size -
                            // 7, the same index the fire, zombie and guide positions use.
                            int js_build_id = fileBuildList.size() - 6;
                            int js_build_height = Session.getBuildResourceById(context.getResources(),
                                fileBuildList.get(js_build_id - 1).getType()).get(0).getHeight();
                            Message msg = new Message();
                            msg.arg1 = ConstantValues.BUILD_MENU;
                            msg.arg2 = js_build_id;
                            msg.what = js_build_height;
                            handler.sendMessage(msg);

                        }
                    } else
                    {
                        // 点击在普通门户范围之内
                        if (ev_x < (fileBuildList.size() - 7) * 240 + streetX)
                        {
                            // 得到当前点击的门的号码
                            int id = ((int)ev_x - streetX) / (buildWidth);
                            // The tapped index is the virtual x minus the street offset divided by
                            // 240: ev_x 300 with streetX -500 gives 800 / 240 = 3.
                            if (id >= 0)
                            {
                                // 领导的移动
                                if (leader.getPlace() < id * 240)
                                {
                                    // A leader left of the building runs to 30 pixels before it;
                                    // one past its first 160 pixels runs to 180 into it; otherwise
                                    // he stays.
                                    leader.run(240 * id - 30);
                                } else if (leader.getPlace() > id * 240 + 160)
                                {
                                    leader.run(buildWidth * id + 180);
                                }
                                // This local copy shadows the static field for the rest of the
                                // block.
                                int streetX = GameLayer.streetX;
                                // x is the building's screen position, used to decide whether to
                                // scroll it into view.
                                float x = fileBuildList.get(id).getP_x() + streetX;
                                // 当大楼在视线左侧时
                                if (x < 0)
                                {
                                    // Speed grows with how far the building hangs off the left: x
                                    // -120 gives 120 / 240 * 2.5 = 1.25.
                                    is_scrolling = true;
                                    streetX_scrollBegin = GameLayer.streetX;
                                    // 滚动速度
                                    instantSpeed = -x / buildWidth * 2.5f;
                                }
                                // 当大楼在视线右侧时
                                if (x > virtualScreenWidth - buildWidth)
                                {
                                    // 标识需要滚动
                                    is_scrolling = true;
                                    // For a building cut off at the right the same formula gives a
                                    // negative speed, scrolling the street left.
                                    streetX_scrollBegin = GameLayer.streetX;
                                    // 滚动速度
                                    instantSpeed = (virtualScreenWidth - buildWidth - x) / buildWidth * 2.5f;

                                }
                                // 得到大楼的高度
                                int build_height = Session
                                    .getBuildResourceById(context.getResources(), fileBuildList.get(id).getType()).get(0)
                                    .getHeight();
                                // 当前的触点坐标在大楼内
                                if (ev_y > 520 - build_height && ev_y < 520)
                                {
                                    // Only taps inside the building's picture height above the
                                    // ground line at y 520 reach it, with sound effect 3.
                                    fileBuildList.get(id).touch(event, streetX);
                                    // 通知界面更新
                                    Message msgae = new Message();
                                    msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
                                    msgae.arg2 = 3;
                                    Session.getHandler().sendMessage(msgae);
                                }
                            }
                        }
                        // 当触到终点楼时
                        int js_build_id = fileBuildList.size() - 6;
                        // The end building's height is looked up on every tap, whether or not the
                        // tap lands on it.
                        int js_build_height = Session.getBuildResourceById(context.getResources(),
                            fileBuildList.get(js_build_id - 1).getType()).get(0).getHeight();

                        // The end building's hit area runs from 197 to 369 pixels past the start
                        // of building size - 7; 129 to 197 is the zombie's area.
                        if (ev_x > ((fileBuildList.size() - 7) * 240 + streetX) + 197
                            && ev_x < ((fileBuildList.size() - 7) * 240 + streetX) + 369
                            && ev_y > 520 - js_build_height && ev_y < 520)
                        {
                            // 领导开始运动到最后一座楼旁边
                            leader.run((buildWidth) * (js_build_id - 1) - 60);
                            int streetX = GameLayer.streetX;
                            float x = fileBuildList.get(js_build_id - 1).getP_x() + streetX
                                + 129;
                            // 当大楼在视线右侧时
                            if (x > virtualScreenWidth - buildWidth)
                            {
                                // 标识需要滚动
                                is_scrolling = true;
                                // Only a right-side overflow is checked for the end building.
                                streetX_scrollBegin = GameLayer.streetX;
                                // 滚动速度
                                instantSpeed = (virtualScreenWidth - buildWidth - x) / buildWidth * 2.5f;
                            }

                            // The same BUILD_MENU message as the guide path, with the building id
                            // in arg2 and its height in what.
                            Message msg = new Message();
                            msg.arg1 = ConstantValues.BUILD_MENU;
                            msg.arg2 = js_build_id;
                            msg.what = js_build_height;
                            handler.sendMessage(msg);

                            // 通知界面更新
                            Message msgae = new Message();
                            msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
                            msgae.arg2 = 3;
                            Session.getHandler().sendMessage(msgae);
                        }
                        // 触屏僵尸
                        if (zombie.visuable
                            && ev_x > ((fileBuildList.size() - 7) * 240 + streetX) + 129
                            && ev_x < ((fileBuildList.size() - 7) * 240 + streetX) + 197 && ev_y > 300
                            && ev_y < 520)
                        {
                            // 当体力值不为0时
                            if (UtilTools.getBlood(mSharedPreferences) > 0)
                            {
                                // With triger5 unset, the study screen is shown instead of the
                                // quiz.
                                if (triger5)
                                {
                                    // 进入答题
                                    daytaskAnswer();
                                } else
                                {
                                    MainGameActivity.instance.showStudy(2018);
                                }
                            } else
                            // 当饱腹值为0时
                            {
                                // Blood is read from preferences here, so zero saved blood
                                // triggers the red bar flash and shortage sound.
                                lackOfBlood();
                            }
                        }
                    }
                }
                // 释放
                if (is_moving)
                {
                    // A drag that was not a tap becomes a fling from the current offset, at the
                    // speed logic() last measured.
                    if (!is_touchEvent)
                    {
                        // 惯性滑行
                        is_scrolling = true;
                        streetX_scrollBegin = streetX;
                    }
                }
                // Both flags are cleared so the next gesture starts fresh.
                is_moving = false;
                is_touchEvent = false;
            }
        }
    }

    /**
     * 逻辑处理方法。
     */
    @Override
    public void logic()
    {
        // Order matters: speed is measured, the fling and bounds applied, the window refreshed,
        // and only then do scene and children update.
        super.logic();
        // 更新建筑坐标信息
        if (is_moving)
        {
            // 当前速度
            if (speed_count >= 5)
            {
                // Every 5 frames the net movement since the last sample sets direction: 1 for
                // right or none, 0 for left.
                speed_count = 0;
                int dir = streetX - oldPlace;
                oldPlace = streetX;
                if (dir >= 0)
                {
                    direction = 1;
                } else
                {
                    direction = 0;
                }
            }
            speed_count++;
            // 当前触点停止移动时，按运动方向给一个最小偏移量
            float offSet = streetX - oldStreetX;
            // A finger held still still yields ±2 pixels, a speed of 2 / 40 = 0.05, so the fling
            // keeps the last direction.
            if (offSet == 0)
            {
                switch (direction)
                {
                    case 0:
                        offSet = -2;
                    break;
                    case 1:
                        offSet = 2;
                    break;
                    default:
                    break;
                }
            }
            oldStreetX = streetX;
            // 计算瞬时速度=触点移动偏移量/时间
            instantSpeed = offSet / flush_time;
            if (instantSpeed > 5)
            {
                instantSpeed = 5;
            } else if (instantSpeed < -5)
            {
                instantSpeed = -5;
            }
        }
        // 滚动
        if (is_scrolling)
        {
            // Once past either bound the fling is slowed for its remaining frames.
            if (streetX > 0 || streetX < (virtualScreenWidth - ((fileBuildList.size() - 6) * buildWidth + 129)))
            {
                is_slowdown = true;
            }
            // 计算得到需要的帧数
            int times = 500 / flush_time;
            // 当总帧数不够一半时是加速度有效期
            if (scroll_count < times / 2)
            {
                // With flush_time 40 the fling lasts up to 6 frames, and speed falls as 1/n: speed
                // 2 moves 96, 48, 32, 24, 19, 16 pixels, about 235 in all.
                scroll_count++;
                float current_speed = 1.2f * instantSpeed / (float)scroll_count;
                if (is_slowdown)
                {
                    current_speed /= 5;
                    // When slowing, speed is cut to a fifth and the counter advances twice, so the
                    // fling ends in fewer frames.
                    scroll_count++;
                }
                scroll_offset += (float)flush_time * current_speed;
                // Position is rebuilt from the fling start plus the float total, so integer
                // truncation does not build up frame to frame.
                streetX = streetX_scrollBegin + (int)scroll_offset;
            } else
            // 滑行结束
            {
                // All fling state is reset so the next fling starts at frame 1.
                scroll_count = 0;
                is_scrolling = false;
                scroll_offset = 0;
                is_slowdown = false;
            }
        }

        // 得到动态图标集合
        if (is_moving || is_scrolling || is_bouncing || skiped)
        {
            // The window is rebuilt only while the offset can change, or once after
            // skipToZombie().
            getActiveBuildList();
            skiped = false;
        }
        // 当界面超出左界线的处理
        if (streetX >= virtualScreenWidth)
        {
            Log.v("screenWidth", "=" + virtualScreenWidth);
            Log.v("streetX", "=" + streetX);
            // Past the left bound the offset is pinned there and any fling is cancelled.
            streetX = (int)virtualScreenWidth;
            scroll_count = 0;
            is_scrolling = false;
            scroll_offset = 0;
        }
        // 当界面超出右界线的处理
        else if (streetX <= -((fileBuildList.size() - 6) * buildWidth + 129))
        {
            // The same clamp at the right bound.
            streetX = -((fileBuildList.size() - 6) * buildWidth + 129);
            scroll_count = 0;
            is_scrolling = false;
            scroll_offset = 0;
        }

        // 当没有触屏事件且没有产生变化时
        if (!is_moving && !is_scrolling && !is_bouncing)
        {
            // 当在虚界中时进行回滚
            if (streetX > 1)
            {
                // The bounce returns streetX to 0 in 200 / 40 = 5 frames: streetX 100 gives speed
                // -0.5, so 20 pixels per frame.
                is_bouncing = true;
                streetX_bounceBegin = streetX;
                bounce_offset = 0;
                bounce_count = 0;
                bounce_speed = -(streetX + 0) / 200f;
            } else if (streetX < (int)((virtualScreenWidth - ((fileBuildList.size() - 6) * buildWidth + 130))))
            {
                // The right test uses 130 but the target uses 129, a one-pixel margin so a street
                // resting at the bound does not bounce again.
                is_bouncing = true;
                streetX_bounceBegin = streetX;
                bounce_offset = 0;
                bounce_count = 0;
                bounce_speed = -(streetX - (virtualScreenWidth - ((fileBuildList.size() - 6) * buildWidth + 129))) / 200f;
            }
        }

        // 回弹
        if (is_bouncing && !is_moving && !is_scrolling)
        {
            // The bounce moves from the saved start by the running float total, like the fling.
            if (bounce_count < 200 / flush_time)
            {
                bounce_offset += bounce_speed * flush_time;
                streetX = streetX_bounceBegin + (int)bounce_offset;
                bounce_count++;
            } else
            // 回弹结束
            {
                // Ending the bounce lets the idle check above start a new one if the offset is
                // still out of range.
                bounce_count = 0;
                is_bouncing = false;
                bounce_offset = 0f;
            }
        }

        // 场景逻辑
        sceneManager.logic(streetX);

        // 建筑逻辑
        for (int i = 0; i < activeBuildList.size(); i++)
        {
            // Only buildings in the visible window get per-frame logic.
            activeBuildList.get(i).logic();
        }
        // 领导
        leader.logic();
        // 僵尸
        zombie.logic();
    }

    /**
     * 获取世界坐标。
     * 
     * @return 世界坐标
     */
    public static int getStreetX()
    {
        // Static so that other classes can read the street offset without this layer.
        return streetX;
    }

    /**
     * 更新钱数。
     */
    public static void updateMoney()
    {
        // The difference from the saved money picks the gain or loss animation; sound effect 1 is
        // sent even when the amount is unchanged.
        int m = money;
        money = UtilTools.getMoney(mSharedPreferences);
        if (money > m)
        {
            coinAnimaion(true, money - m);
        }
        if (money < m)
        {
            coinAnimaion(false, m - money);
        }
        // 发送更新消息
        Message msgae = new Message();
        msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
        msgae.arg2 = 1;
        Session.getHandler().sendMessage(msgae);
    }

    /**
     * 金币动画。
     * 
     * @param plus 加或减
     * @param money 钱数
     */
    private static void coinAnimaion(boolean plus, int money)
    {
        // The tag doubles as the icon's start y: 430 slides down for a gain, 530 slides up for a
        // loss. coin_frame is not reset here.
        coinAnimFlag = true;
        coinAnimMoeny = money;
        if (plus)
        {
            coinAnimTag = 430;
        } else
        {
            coinAnimTag = 530;
        }
    }

    /**
     * 更新体力。
     */
    public static void updateBlood()
    {
        // The bar length is rebuilt from saved blood at 4 pixels per point.
        blood = UtilTools.getBlood(mSharedPreferences);
        step = blood * 4;
    }

    /**
     * 钱不足。
     */
    public void lackOfMoney()
    {
        // Starts the 11-frame red coin text in draw() and sends sound effect 15.
        is_lackofmoney = true;
        Message msgae = new Message();
        msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
        msgae.arg2 = 15;
        handler.sendMessage(msgae);
    }

    /**
     * 体力不足。
     */
    public void lackOfBlood()
    {
        // Starts the 11-frame red bar outline in draw() with the same sound.
        is_lackofblood = true;
        Message msgae = new Message();
        msgae.arg1 = ConstantValues.PLAYAUDIOEFFECT;
        msgae.arg2 = 15;
        handler.sendMessage(msgae);
    }

    public void initRegainBloodDate()
    {
        // The date must be loaded before updateRegainBloodDate() subtracts from it.
        regainBloodDate = UtilTools.getRegainBloodDate(mSharedPreferences);
        System.out.println("regainBloodDate : " + format.format(regainBloodDate));
    }

    public void updateRegainBloodDate()
    {
        // Each whole hour since the last regain adds 1 blood, capped at 100: 150 minutes adds 2.
        // The date is then set to now, so the spare 30 minutes are not carried over.
        Date date = new Date();
        int seconds = (int)((date.getTime() - regainBloodDate.getTime()) / 1000);
        minutes = seconds / 60;
        // 若大于，则增加恢复体力
        if (minutes >= 60)
        {
            regainBloodDate = date;
            UtilTools.saveRegainBloodDate(date, mSharedPreferences);
            System.out.println("regainBloodDate : " + format.format(regainBloodDate));

            System.out.println("blood = " + blood);
            blood = Math.min(blood + minutes / 60, 100);

            UtilTools.saveBlood(blood, mSharedPreferences);
            // The bar length follows the new blood value.
            step = blood * 4;
        }
    }

    public void showZombie()
    {
        zombie.visuable = true;
        // The zombie stands 129 pixels past the start of building size - 7, at the start of its
        // tap area.
        zombie.initPlace(((fileBuildList.size() - 7) * buildWidth) + 129);
    }

    public static void updateZombiePlace()
    {
        // Same spot as showZombie(), with the building width written as 240.
        zombie.initPlace((fileBuildList.size() - 7) * 240 + 129);
    }

    public void skipToZombie()
    {
        // Setting skiped makes the next logic() rebuild the window for the new offset.
        skiped = true;
        // Places the street at its right bound, so the end building sits at the right edge of the
        // screen.
        streetX = (int)(virtualScreenWidth
            - ((fileBuildList.size() - 6) * buildWidth + 129));
    }

    public void daytaskAnswer()
    {
        zombie.visuable = false;
        // Scenes hold 20 buildings each: building id 45 gives scene (44 / 20) + 1 = 3.
        int buildid = fileBuildList.get(fileBuildList.size() - 7).getId();
        int sceneid = ((buildid - 1) / 20) + 1;
        int sceneType = 1;
        // The type comes from whichever of the two loaded scenes matches, and is 1 if neither
        // does.
        if (sceneid == sceneManager.getScene().get(0).id)
        {
            sceneType = sceneManager.getScene().get(0).type;
        }
        if (sceneid == sceneManager.getScene().get(1).id)
        {
            sceneType = sceneManager.getScene().get(1).type;
        }
        // The activity is marked as challenging before the quiz message is sent, with the scene
        // type in arg2 and the building id in what.
        MainGameActivity.instance.isChallenging = true;
        Message msg = new Message();
        msg.arg1 = ConstantValues.DAYTASKANSWER;
        msg.arg2 = sceneType;
        msg.what = buildid;
        Session.getHandler().sendMessage(msg);
    }

    public void highlight1()
    {
        // The first-login flag is read from the activity here, not at construction, so guide
        // drawing starts only after this call.
        is_first = MainGameActivity.instance.getIsFirst();
        guide_flag = HIGHLIGHT1;
        System.out.println("IS_FIRST = " + is_first);
    }

    public void highlight2()
    {
        guide_flag = HIGHLIGHT2;
        // The second highlight jumps the street to the end building so the highlighted door is on
        // screen.
        skipToZombie();
    }

    public void guideOver()
    {
        // Clearing the flag stops guide drawing and sends taps back to normal handling.
        is_first = false;
        System.out.println("GUIDE OVER !==========");
        System.out.println("is_first = " + is_first);
    }

    public void setGender(int gender)
    {
        // Any value other than 1 sets sex 2.
        if (gender == 1)
        {
            leader.setSex(1);
        } else
        {
            leader.setSex(2);
        }
    }

}
