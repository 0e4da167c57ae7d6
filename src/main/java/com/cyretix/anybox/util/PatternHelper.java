/*
 * Holds the state of one gesture session. Each validate call updates message, isOk and isFinish,
 * which the caller reads afterwards. In setting mode, the first drawing is kept in tmpPwd until a
 * second identical drawing confirms it; in checking mode, the drawing is compared with a stored
 * string and failures are counted.
 */
package com.cyretix.anybox.util;

import java.util.List;

/** Checks a drawn gesture: set it twice the same to save it, or match the saved one to unlock. */
public class PatternHelper {
    public static final int MIN_SIZE = 4;
    public static final int MAX_TIMES = 5;

    private String message;
    private String tmpPwd;
    /**
     * Failed checks so far; nothing resets it, so one instance covers one unlock session.
     */
    private int times;
    private boolean isOk;
    private boolean isFinish;

    public void validateForSetting(List<Integer> hitIndexList) {
        isFinish = false;
        isOk = false;
        if (hitIndexList == null || hitIndexList.size() < MIN_SIZE) {
            tmpPwd = null;
            message = "至少连接" + MIN_SIZE + "个点，请重新绘制";
            return;
        }
        String pwd = convert(hitIndexList);
        // The first valid drawing is stored and reported as OK, but the flow is not finished until
        // the same drawing comes again.
        if (tmpPwd == null || tmpPwd.isEmpty()) {
            tmpPwd = pwd;
            message = "请再次绘制解锁图案";
            isOk = true;
        } else if (tmpPwd.equals(pwd)) {
            message = "设置成功";
            isOk = true;
            isFinish = true;
        } else {
            // A mismatch clears the first drawing, so the next valid drawing starts over as a
            // first drawing.
            tmpPwd = null;
            message = "与上次绘制不一致，请重新设置";
        }
    }

    public void validateForChecking(List<Integer> hitIndexList, String storagePwd) {
        isOk = false;
        if (hitIndexList != null && hitIndexList.size() >= MIN_SIZE && convert(hitIndexList).equals(storagePwd)) {
            isOk = true;
            isFinish = true;
            message = "解锁成功";
            return;
        }
        // Short and wrong drawings both count; on the fifth failure times is 5, isFinish turns
        // true and the message says 0 tries left.
        times++;
        isFinish = times >= MAX_TIMES;
        message = (hitIndexList == null || hitIndexList.size() < MIN_SIZE ? "至少连接" + MIN_SIZE + "个点" : "图案错误")
                + "，还可以再输入" + (MAX_TIMES - times) + "次";
    }

    public String getMessage() {
        return message;
    }

    public String getTmpPwd() {
        return tmpPwd;
    }

    public boolean isOk() {
        return isOk;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Joins the point indexes without separators, for example [0,1,2,5] gives "0125".
     */
    private static String convert(List<Integer> hitIndexList) {
        StringBuilder sb = new StringBuilder();
        for (Integer i : hitIndexList) sb.append(i);
        return sb.toString();
    }
}
