package com.bratania.device.data;

import com.bratania.device.event.StateEventPoster;
import com.bratania.device.demo.IoDataListener;

class ValueDataCallback extends IoDataListener
{
	final DataReceiver owner;
	
	ValueDataCallback(DataReceiver engine) {
		this.owner = engine;
	}

	/**
	 * Only the first four bytes of each chunk are decoded. A chunk shorter than four bytes makes
	 * readFloat throw. The event is posted before the listener is called.
	 */
	@Override
	public void onData(int length, byte[] data) {
		
		// process the received data
	    float value = DataReceiver.readFloat(data, 0);
	    
        // inform the state listener about new data
        StateEventPoster.postValue(value);
        
        // inform the value listener about the new value
        if (owner.value_listener != null)
            owner.value_listener.onValue(value);
	}
}
