/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the imgUrlArr extra, opening
 * at the page given by the currentIndex extra, with a row of dots marking the current page. The
 * pager adapter gets the loadedImages map that this activity creates. Touch and page-change
 * handling live in separate listener objects built with this activity, and the non-private fields
 * such as touchMode, startDistance, zoomEnabled, zoomView and currentIndex are reachable from
 * them.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.BigImagePagerAdapter;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BigImgBrowse extends Activity {
		//缩放处理
		public ZoomImageView zoomView;
		// 左右滑动的viewpager
		private ViewPager viewPager;
		//保存已载入的数据
		Map loadedImages;
		// 大图链接
		private ArrayList imageUrls;
		// 圆点容器
		private LinearLayout pointLayout;
		// 圆点布局参数
		private LinearLayout.LayoutParams pointParams = null;
		// 位图圆点
		ImageView[] pointViews;
		// 适配器
		private BigImagePagerAdapter pagerAdapter;
		// 当前位置
		public int currentIndex = 0;
		/**
		 * 状态
		 */
		final int stateIdle = 0;// 空闲状态
		final int stateDrag = 1;// 监听拖动
		final int stateZoom = 2;// 缩放状态

		/**
		 * Starts at stateIdle.
		 */
		int touchMode = stateIdle;// 拖动模式
		float startDistance = 0;// 拖动起始距离
		boolean zoomEnabled = true;// 是否允许拖动

		/**
		 * 计算两个坐标的差值
		 */
		final float diff(float x0, float x1) {
			// Signed difference, first minus second: diff(5, 2) is 3 and diff(2, 5) is -3.
			return x0 - x1;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bigimg_browse);
			Intent intent = getIntent();
			currentIndex = intent.getIntExtra("currentIndex", 0);
			imageUrls = intent.getStringArrayListExtra("imgUrlArr");
			for(int i=0;i<imageUrls.size();i++){
				AppUtil.logDebug("zoom:imgUrl", (String) imageUrls.get(i));
			}
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			loadedImages = new HashMap();
			pagerAdapter = new BigImagePagerAdapter(this, imageUrls,
					loadedImages);
			viewPager.setAdapter(pagerAdapter);
			// The adapter is set before setCurrentItem so the pager has pages to jump to; the dots
			// are then built one per URL, with the same start index highlighted.
			viewPager.setCurrentItem(currentIndex);
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setOnTouchListener(touchListener);
			pointLayout = (LinearLayout) findViewById(R.id.pointlayout);
			pointViews = AppUtil.createPointViews(pointLayout, imageUrls.size(), this, pointParams);
			AppUtil.updatePointSelection(currentIndex, pointViews);
		}

		/**
		 * 触屏事件监听
		 */
		View.OnTouchListener touchListener = new BigImgTouchListener(this);

		/**
		 * viewpager改变监听
		 */
		ViewPager.OnPageChangeListener pageChangeListener = new BigImgPageChangeListener(this);

}
