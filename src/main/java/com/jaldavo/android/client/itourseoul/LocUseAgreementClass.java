/*
 * Reads the stored location-use agreement flag and reports it to the caller through the
 * OnProcessing callback. The check runs in the constructor, so a callback fires before the
 * constructor returns. onNotAgree receives this instance so the caller can store an answer with
 * setLocUseAgree.
 */
package com.jaldavo.android.client.itourseoul;

import com.jaldavo.android.client.Utils.SharedPreferenceUtil;
import com.jaldavo.android.client.application.iTourSeoulApplication;

public class LocUseAgreementClass 
{
    private OnProcessing inter = null;

    public LocUseAgreementClass(OnProcessing inter)
    {
    	this.inter = inter;
    	checkAgreeLocUse();
    }

    public void checkAgreeLocUse()
    {  
    	if (SharedPreferenceUtil.getBooleanSharedPreference(iTourSeoulApplication.sharedApplication(), "isLocUseAgree"))
    	{
    		inter.onAgree();
    	} else {
    		inter.onNotAgree(this);
     	}
    }
    
    /**
     * Only writes the flag; it neither runs the check again nor calls the callback.
     */
    public void setLocUseAgree(boolean isLocUseAggree)
    {
    	SharedPreferenceUtil.putSharedPreference(iTourSeoulApplication.sharedApplication(), "isLocUseAgree", isLocUseAggree);
    }
    
    interface OnProcessing{ 
    	public void onNotAgree(LocUseAgreementClass locAggreeClass); 
    	public void onAgree(); //이 클래스의 프로세싱이 끝난뒤에 실행되어야 하는 부분  
    	}

}
