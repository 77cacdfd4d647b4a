/*
 * Static entry points that turn plain values into typed event objects and post them to the default
 * EventBus instance. Each method builds a fresh event per call and posts it at once, and nothing
 * is kept between calls. Subscribers tell events apart by class rather than by a tag: postToggle
 * and postEnabled both carry a boolean, yet they are routed separately because they build
 * ToggleEvent and EnabledEvent.
 */
package com.bratania.device.event;

import com.pellatec.parse.GnssPoseSensorData;

import de.greenrobot.event.EventBus;

public class EventPoster {
    public static void postResult(boolean success, String message) {
        ResultEvent event = new ResultEvent(success, message);
        EventBus.getDefault().post(event);
    }

    public static void postEnabled(boolean enabled) {
        EnabledEvent event = new EnabledEvent(enabled);
        EventBus.getDefault().post(event);
    }

    public static void postReset() {
        ResetEvent event = new ResetEvent();
        EventBus.getDefault().post(event);
    }

    public static void postPose(GnssPoseSensorData pose) {
        PoseEvent event = new PoseEvent(pose);
        EventBus.getDefault().post(event);
    }
    
    public static void postCodeMessage(int code, String message) {
    	CodeMessageEvent event = new CodeMessageEvent(code, message);
    	EventBus.getDefault().post(event);
    }

    public static void postToggle(boolean enabled) {
        ToggleEvent event = new ToggleEvent(enabled);
        EventBus.getDefault().post(event);
    }

    public static void postText(String text) {
        TextEvent event = new TextEvent(text);
        EventBus.getDefault().post(event);
    }

    public static void postIndex(int index) {
        IndexEvent event = new IndexEvent(index);
        EventBus.getDefault().post(event);
    }

    public static void postName(String name) {
        NameEvent event = new NameEvent(name);
        EventBus.getDefault().post(event);
    }

    /**
     * The array reference is passed as is, so changes the caller makes to it later are visible
     * through the posted event.
     */
    public static void postValues(String[] values) {
        StringArrayEvent event = new StringArrayEvent(values);
        EventBus.getDefault().post(event);
    }

    public static void postAddress(String address)
    {
        AddressEvent event = new AddressEvent(address);
        EventBus.getDefault().post(event);
    }
}
