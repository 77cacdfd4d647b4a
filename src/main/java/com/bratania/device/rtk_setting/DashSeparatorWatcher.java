/*
 * Formats a registration code as the user types by inserting a dash after each group of four
 * characters. beforeTextChanged snapshots the text and its length on the activity.
 * afterTextChanged compares the new length with that snapshot so it acts only on insertions, and
 * onTextChanged handles one deletion case from the same snapshot.
 */
package com.bratania.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

class DashSeparatorWatcher implements android.text.TextWatcher
{

    final InstrumentRegisterSetActivity activity;
    
    DashSeparatorWatcher(InstrumentRegisterSetActivity registeActivity)
    {
    	activity = registeActivity;
    }
	@Override
	public void afterTextChanged(Editable s) {
	   //是否是新增输入
        if (activity.lengthBeforeChange < activity.resultEdit.getText().toString().length())
        {
            //EditText中的字符串
            String SingleNumberString = activity.resultEdit.getText().toString();
            if (SingleNumberString.length() >= 5 && (SingleNumberString.length() - 5) % 5 == 0)
            {
                final char c = SingleNumberString.charAt(SingleNumberString.length() - 1);
                //获取EditText中除最后一个字符意外的字符
                final String tempString = SingleNumberString.substring(0, SingleNumberString.length() - 1);
                //将中横线添加到除最后一个以外的字符后面，并重新设置给EditText
                activity.resultEdit.setText(tempString + "-" + c);
                //设置新的光标所在位置
                activity.resultEdit.setSelection(tempString.length() + 2);
            }
        }

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		//记录删除前EditText中的字符串
        activity.inputText = activity.resultEdit.getText().toString();
        // afterTextChanged compares against this length to tell an insertion from a deletion.
        activity.lengthBeforeChange = activity.inputText.length();

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        //当前EditText中的字符串
        String text = s.toString();
        //是否是删除操作
        if (text.length() < activity.lengthBeforeChange && activity.inputText.endsWith(" "))
        {
            //修改新的字符串为：删除尾部的两个字符
            activity.inputText = activity.inputText.substring(0, activity.lengthBeforeChange - 2);
            //将新的字符串显示到EditText中
            activity.resultEdit.setText(activity.inputText);
            //设置新的光标所在位置
            activity.resultEdit.setSelection(activity.inputText.length() - 1);
        }

	}

}
