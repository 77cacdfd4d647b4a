/*
 * Text field with a clear icon in its right compound-drawable slot. The icon shows only while the
 * field has focus and holds text, and lifting a finger over it empties the field. init registers
 * the view as its own focus listener and text watcher, so the focused flag set in onFocusChange
 * gates the icon updates in onTextChanged. parseIntInRange reads the text as an integer within
 * given limits.
 */
package com.bratania.base.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.cube.R;

public class EditText_new extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

        
        /** 删除按钮的引用 */
        private Drawable clearIcon;
        /** 控件是否有焦点 */
        private boolean focused;
     
        
        public EditText_new(Context context) {
            this(context, null);
        }
     
        public EditText_new(Context context, AttributeSet attrs) {
            this(context, attrs, android.R.attr.editTextStyle);
        }
     
        public EditText_new(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }
     
        private void init() {
            // Index 2 of the compound drawables is the right-hand one, so an icon set there in XML
            // is reused.
            clearIcon = getCompoundDrawables()[2];// 获取删除按钮
            if (clearIcon == null) {
            	clearIcon = getResources().getDrawable(
                       R.drawable.delete_selector);
               
            }
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // intrinsic width and height once here.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
            		clearIcon.getIntrinsicHeight());
            
            setClearIconVisible(false);// 默认设置隐藏图标
            setOnFocusChangeListener(this);// 设置焦点改变的监听
            addTextChangedListener(this);// 设置输入框里面内容发生改变的监听
        }
        /**
         *设置清除图标显示与隐藏，调用setCompoundDrawables为EditText绘制上去 
         * @param visible
         */
        protected void setClearIconVisible(boolean visible){
            Drawable right = visible ? clearIcon : null;
            // The other three drawables are read back and passed unchanged, so only the right slot
            // changes.
            setCompoundDrawables(getCompoundDrawables()[0],
                        getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }
     
        /**
        * 因为我们不能直接给EditText设置点击事件
        * 当我们按下的位置在EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标的间距这个区域内
        * 我们就认为时点击了删除图标，之后就是清楚EditText内容
        */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                                && getCompoundDrawables()[2] != null) {
                     
                		float x = event.getX();
                        // The hit area spans only the icon's column. With width 300, total right
                        // padding 60 and plain right padding 10, an x between 240 and 290 clears
                        // the text.
                        boolean tappedX = x > (getWidth() - getTotalPaddingRight())
                                        && x < (getWidth() - getPaddingRight());
                        if (tappedX) {
                                setText("");
                               
                        }
                }
     
                // The event still reaches the base class, so cursor and focus handling run after
                // the clear.
                return super.onTouchEvent(event);
        }
     
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
                this.focused = hasFocus;
                if (hasFocus) {
                	boolean visible = getText().length() > 0;
                	setClearIconVisible(visible);
                } else {
                	setClearIconVisible(false);
                }
        }
     
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (focused){
                	boolean visible = s.length() > 0;
                	setClearIconVisible(visible);
                }
        }
     
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
     
        }
     
        @Override
        public void afterTextChanged(Editable s) {
                     
        }
        
        /**
         * Any parse failure, including empty text, or a value outside [min, max] gives def. With
         * min 1, max 10 and def 5, "12" gives 5 and "7" gives 7.
         */
        public int parseIntInRange(int min, int max, int def) {
        	int result = def;
        	try {
        		result = Integer.parseInt(getText().toString());
        		if ((result < min) || (result > max)) {
        			result = def;
        		}
			} catch (Exception e) {
			}
        	return result;
        }       
}
