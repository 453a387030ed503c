/*
 * An Observer of a skin list that applies the first entry through the owning SkinManager. It keeps
 * the manager's disposable field pointing at the current subscription, disposing any earlier one
 * on subscribe and clearing the field on completion. Errors are only logged.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.baseutils.LogUtils2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

class SkinManager$1 implements Observer<List<SkinInfoBean>> {
	final SkinManager skinManager;
	
	 SkinManager$1(SkinManager skinmanager)
	{
		skinManager = skinmanager;
	}

	@Override
	public void onComplete()
	{
		if (skinManager.disposable != null)
		{
			skinManager.disposable.dispose();
			skinManager.disposable = null;
		}
	}

	@Override
	public void onNext(List<SkinInfoBean> obj) {
		
		// An empty list leaves the current skin unchanged.
		if(obj.size() <=0)
		{
			return;
		}else{
			
			SkinInfoBean skinInfoBean = obj.get(0);
			skinManager.applySkin(skinInfoBean, null, false, false);
		}
	}

	@Override
	public void onError(Throwable e) {
		LogUtils2.error(SkinManager.TAG, "error occurred during getSkinList: " + e.getMessage(),
			new Object[0]);
	}

	@Override
	public void onSubscribe(Disposable disposable) {
		if (skinManager.disposable != null)
		{
			skinManager.disposable.dispose();
		}
		skinManager.disposable = disposable;
	}
	
	

}
