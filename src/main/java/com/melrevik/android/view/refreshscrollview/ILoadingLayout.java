package com.melrevik.android.view.refreshscrollview;

/**
 * Contract for a pull or load indicator; the host drives it through setState as the gesture moves
 * and reports pull progress through onPull.
 */
public interface ILoadingLayout {

	/**
	 * NONE comes before RESET so that a layout can tell "never set" apart from "reset".
	 */
	public enum State {
	
		NONE,
		
		/**
		 * 重置状态
		 */
		RESET,

		/**
		 * 下拉刷新状态
		 */
		PULL_TO_REFRESH,

		/**
		 * 满足刷新条件状态状态
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 正在刷新状态
		 */
		REFRESHING,
		/**
		 * 已废弃状态
		 */
		@Deprecated
		LOADING,

		/**
		 * 加载完全部数据
		 */
		NO_MORE_DATA
	}

	/**
	 * 获得刷新布局容器所占的尺寸
	 */
	public int getContentSize();

	/**
	 * 获得当前刷新布局容器的状态
	 */
	public State getState();

	/**
	 * 设置进度
	 * 
	 * @param scale
	 *            scale=layerSize/appearSize
	 * 
	 */
	public void onPull(float scale);

	/**
	 * 设置刷新布布局容器的状态
	 */
	public void setState(State state);

}
