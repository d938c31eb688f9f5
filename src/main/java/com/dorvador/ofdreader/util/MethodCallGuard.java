package com.dorvador.ofdreader.util;

/**
 * 用于接受一个类似接口方法或控件事件的对象，判断该方法当前是否应被抑制。
 * 使用范例：
 * <pre>
 * public boolean onKey(View v, int keyCode, KeyEvent event) {
 * 	if(MethodCallGuard.isSuppressed(this)) {
 * 		return true;
 *    }</pre>
 */
public class MethodCallGuard {

    /**
     * 存放被调用方法的缓冲区
     */
    private static BoundedList<ClickThrottle> methodCache = new BoundedList<>(20);

    /**
     * 判断指定的方法是否应被抑制
     *
     * @param obj 方法所属对象或方法参数值；为 null 时使用调用方的方法名
     * @return 当前调用是否应被抑制
     */
    public static boolean isSuppressed(Object obj) {

        // With a null obj, the frame just after this method's frame
        // is the calling method's name.
        String key = null;
        if (obj == null) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            int i = 0;
            while (!stackTraceElements[i].getClassName().equals(MethodCallGuard.class.getName())) i++;
            key = stackTraceElements[i + 1].getMethodName();
        } else {
            key = obj.toString();
        }

        // Keys match by toString, so different objects with the same string share one flag.
        for (ClickThrottle item : methodCache.items()) {
            if (item.getKey().equals(key) == false) {
                continue;
            }

            return item.isThrottled();
        }

        // 创建受保护对象
        ClickThrottle newItem = new ClickThrottle(key);
        methodCache.add(newItem);

        return newItem.isThrottled();
    }
}
