/*
 * Shows a captcha dialog that cuts a fetched image into a title strip and a 3 by 3 grid of tiles.
 * The user taps tiles to fill four answer slots in order, can remove the last filled slot, and
 * confirms to submit the chosen tile indices. initData installs a handler that slices the image
 * whenever cacheBitmap is present. initView wires the refresh, delete, touch and confirm actions,
 * and onWindowFocusChanged measures the cell size that touch mapping divides by. The shared state
 * is capchaBean, where each slot holds its view and its tile index, or noSelect when empty.
 */
package cn.mividor.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mividor.mobile.utils.RHelper;

public class GyHardCaptchaDialog extends GyBaseCaptchaDialog {

	/**
	 * Marks an empty slot; tile indices run from 0 to 8, so -1 cannot collide with a real tile.
	 */
	private final int noSelect = -1;
	// 图片的一个缓存
	private ImageView cacheTitleImg, cacheContentImg;
	/**
	 * Tiles are stored row by row (index = row * 3 + column) and stay null until the image is
	 * sliced.
	 */
	private Bitmap[] singleClickBitmap;
	private int cacheContentImgWigthSingle, cacheContentImgHeightSingle;
	/**
	 * The four answer slots, filled from index 0 upward.
	 */
	private CaptchaBean[] capchaBean = new CaptchaBean[4];

	public GyHardCaptchaDialog(Context context, CaptchaListener captchaListener) {
		super(context, captchaListener);
	}



	/**
	 * 拆分位图成9个图标
	 */
	private void updateSignleClickBitmap() {
		// Rebuilding the slots with noSelect means every newly sliced image starts with an empty
		// answer.
		singleClickBitmap = null;
		singleClickBitmap = new Bitmap[9];
		capchaBean = null;
		capchaBean = new CaptchaBean[4];
		capchaBean[0] = new CaptchaBean(
				findViewById(RHelper.getIdResIDByName(context, "bt1_captcha")),
				noSelect);
		capchaBean[1] = new CaptchaBean(
				findViewById(RHelper.getIdResIDByName(context, "bt2_captcha")),
				noSelect);
		capchaBean[2] = new CaptchaBean(
				findViewById(RHelper.getIdResIDByName(context, "bt3_captcha")),
				noSelect);
		capchaBean[3] = new CaptchaBean(
				findViewById(RHelper.getIdResIDByName(context, "bt4_captcha")),
				noSelect);
		// Each tile is 50 by 35 pixels, and the grid starts at y 45, below the title strip; for
		// example column 1, row 2 starts at pixel (50, 115) and gets index 7.
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 3; x++) {
				singleClickBitmap[y * 3 + x] = Bitmap.createBitmap(cacheBitmap,
						x * 50, y * 35 + 45, 50, 35);
			}
		}
	}

	@Override
	void initView() {
		setContentView(RHelper.getLayoutResIDByName(context,
				"gy_dialog_hardcaptcha"));
		cacheTitleImg = (ImageView) findViewById(RHelper.getIdResIDByName(
				context, "img_widget_cachetitle"));
		cacheContentImg = (ImageView) findViewById(RHelper.getIdResIDByName(
				context, "img_widget_cachecontent"));
		// 换一张？点击事件为重新联网获取图片，设置为初始值
		findViewById(RHelper.getIdResIDByName(context, "tv_updatecache"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only whitens the slot views; their stored indices return to noSelect
						// when updateSignleClickBitmap rebuilds the slots.
						updateBitmapNet();
						// 文字背景恢复白色
						if (capchaBean != null) {
							for (int i = 0; i < capchaBean.length; i++) {
								if (capchaBean[i] != null
										&& capchaBean[i].getCaptchaView() != null)
									setWhiteBackground(capchaBean[i]
											.getCaptchaView());
							}
						}
					}
				});
		// 删除最后选择的一个文字
		findViewById(RHelper.getIdResIDByName(context, "delete_captcha"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delSelectBitmap();
					}
				});
		// 给原图设置一个图片监听器
		cacheContentImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 设置选择的文字背景
				int selectNum = getClickNum((int) event.getX(),
						(int) event.getY());
				// Ignores touches that arrive before the first image has been sliced.
				if (singleClickBitmap != null) {
					setSelectBitmap(singleClickBitmap[selectNum], selectNum);
				}
				return false;
			}
		});
		// 设置确定监听器，确定完成
		findViewById(RHelper.getIdResIDByName(context, "bt_captcha_sure"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (capchaBean != null) {
							// A null or empty slot blocks submission, so a partial answer never
							// reaches the listener.
							boolean isEmpty = false;
							for (int i = 0; i < capchaBean.length; i++) {
								if (capchaBean[i] == null
										|| capchaBean[i].getCaptchaNum() == noSelect) {
									isEmpty = true;
								}
							}
							if (!isEmpty) {
								StringBuffer reSB = new StringBuffer();
								for (int i = 0; i < capchaBean.length; i++) {
									// Concatenates the slot indices in order; slots holding 5, 0,
									// 8 and 3 give "5083".
									reSB.append(capchaBean[i].getCaptchaNum());
								}
								captchaListener.getCaptcha(reSB.toString(),
										captchaCookies);
								dismiss();
								return;
							}
						}
						Toast.makeText(context, "验证码信息没有填全", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 设置背景值
	 * 
	 * @param selectBitmap
	 */
	private void setSelectBitmap(Bitmap selectBitmap, int num) {
		// Fills the first empty slot; when all four are full, the tap changes nothing.
		for (int i = 0; i < 4; i++) {
			if (capchaBean[i].getCaptchaNum() == noSelect) {
				setBackground(capchaBean[i].getCaptchaView(), selectBitmap);
				capchaBean[i].setCaptchaNum(num);
				return;
			}
		}
	}

	/**
	 * 删除最后添加的一个背景和id,id无所谓了
	 */
	private void delSelectBitmap() {
		// Slots fill front to back, so scanning backward clears the most recently chosen tile.
		for (int i = 3; i >= 0; i--) {
			if (capchaBean[i] != null
					&& capchaBean[i].getCaptchaNum() != noSelect) {
				setWhiteBackground(capchaBean[i].getCaptchaView());
				capchaBean[i].setCaptchaNum(noSelect);
				return;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recomputed on every focus change so that it tracks the laid-out image size.
		cacheContentImgWigthSingle = cacheContentImg.getWidth() / 3;
		cacheContentImgHeightSingle = cacheContentImg.getHeight() / 3;
	}

	/**
	 * 更新背景图片
	 */
	private void updateBitmapBackground() {
		// The title strip is the top 44 rows; the 105-row content region below it matches the
		// three 35-pixel tile rows.
		setBackground(cacheTitleImg,
				Bitmap.createBitmap(cacheBitmap, 0, 0, 150, 44));
		setBackground(cacheContentImg,
				Bitmap.createBitmap(cacheBitmap, 0, 45, 150, 105));
	}

	/**
	 * 设置白色背景
	 * 
	 * @param v
	 */
	private void setWhiteBackground(View v) {
		v.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 根据点击的位置返回点击图标的位置
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private int getClickNum(int x, int y) {
		// With a 300 by 210 view, each cell is 100 by 70, and a touch at (250, 120) gives column
		// 2, row 1, index 5; min keeps edge touches in column or row 2.
		int x1 = Math.min(x / cacheContentImgWigthSingle, 2);
		int y1 = Math.min(y / cacheContentImgHeightSingle, 2);
		return y1 * 3 + x1;
	}

	@Override
	void initData() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message that arrives while cacheBitmap is null leaves the current tiles and
				// slots unchanged.
				if (cacheBitmap != null) {
					updateBitmapBackground();
					updateSignleClickBitmap();

				}
			}
		};
		// 联网获取图片
		updateBitmapNet();
	}

	// ------------------------------------内部类-------------------------
	// 这个类为了存文字已经被设置的字和其背景View
	private class CaptchaBean {
		private View captchaView;
		private int captchaNum;

		public CaptchaBean(View v, int num) {
			captchaView = v;
			captchaNum = num;
		}

		public View getCaptchaView() {
			return captchaView;
		}

		public void setCaptchaView(View captchaView) {
			this.captchaView = captchaView;
		}

		public int getCaptchaNum() {
			return captchaNum;
		}

		public void setCaptchaNum(int captchaNum) {
			this.captchaNum = captchaNum;
		}
	}
}
