package com.bratania.device.demo;

/**
 *  
 *  <p>设备连接状态抽象</p>
 */
public abstract class ConnectStateListener {

    /**
     * 打开设备的结果
     * @param success true：成功；false：失败
     */
    public abstract void onOpenResult(boolean success);

    // 连接已关闭
    public abstract void onClosed();
}
