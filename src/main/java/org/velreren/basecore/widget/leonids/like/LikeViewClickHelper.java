/*
 * A lazily created shared instance maps each like view to its LikeViewWrapper and keeps at most
 * five entries. click reuses the wrapper for a known view, or builds one for a new view. It then
 * pushes the caller's callback, animation switch and like state into the wrapper before calling
 * its click.
 */
package org.velreren.basecore.widget.leonids.like;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class LikeViewClickHelper {
	private static volatile LikeViewClickHelper instance;
	private Map<View, LikeViewWrapper> mLikeViewWrapperMap;
	private static final int MAX_SIZE = 5;

	public LikeViewClickHelper() {
		// With the default insertion order, lookups do not refresh an entry. A sixth distinct view
		// evicts the view that was put first.
		mLikeViewWrapperMap = new LinkedHashMap<View, LikeViewWrapper>(){
			@Override
			protected boolean removeEldestEntry(Map.Entry<View, LikeViewWrapper> eldest) {
				return size() > MAX_SIZE;
			}
		};
	}

	public static LikeViewClickHelper getInstance(){
		if (instance == null){
			synchronized (LikeViewClickHelper.class) {
				// The second check inside the lock, together with the volatile field, stops two
				// threads from each creating an instance.
				if (instance == null) {
					instance = new LikeViewClickHelper();
				}
			}
		}
		return instance;
	}

	public void click(View likeView, boolean isLike, boolean enablePlanetAni, LikeViewWrapper.Callback callback){
		click(likeView, isLike, enablePlanetAni, callback, null);
	}

	public void click(View likeView, boolean isLike, boolean enablePlanetAni,
					  LikeViewWrapper.Callback callback, LikeViewWrapper.Builder builder){
		LikeViewWrapper likeViewWrapper;
		if (!mLikeViewWrapperMap.containsKey(likeView)) {
			// The builder only matters for a view that is not cached yet; for a known view it is
			// ignored.
			if (builder == null) {
				builder = new LikeViewWrapper.Builder();
			}
			likeViewWrapper = builder
					.setView(likeView)
					.build();
			mLikeViewWrapperMap.put(likeView, likeViewWrapper);
		}else{
			likeViewWrapper = mLikeViewWrapperMap.get(likeView);
		}

		// These values are overwritten on every call, so the caller's like state, not the one the
		// wrapper tracked, decides what click does.
		likeViewWrapper.setCallback(callback);
		likeViewWrapper.setVideoSwitch(enablePlanetAni);
		likeViewWrapper.setLikeStatus(isLike);
		likeViewWrapper.click();
	}
}
