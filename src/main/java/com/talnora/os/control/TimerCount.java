package com.talnora.os.control;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The resend countdown of a "get code" button: while it runs the button is off and shows the
 * seconds left; at the end it is on again with its own text.
 */
public class TimerCount extends CountDownTimer {
	private final TextView button;
	private final CharSequence text;
	private long curLeftTime;

	public TimerCount(long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
		this.curLeftTime = millisInFuture;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		curLeftTime = millisUntilFinished;
		button.setEnabled(false);
		button.setText((millisUntilFinished + 999) / 1000 + "s");
	}

	@Override
	public void onFinish() {
		curLeftTime = 0;
		button.setEnabled(true);
		button.setText(text);
	}

	/** The milliseconds left, 0 when done. */
	public long getCurLeftTime() {
		return curLeftTime;
	}
}
