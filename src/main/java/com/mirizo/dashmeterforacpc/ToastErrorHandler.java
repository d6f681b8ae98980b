/*
 * Turns error codes sent as Message.what into short toasts built on TelemetryView's shared
 * context. Codes 1 to 12 each have a text; codes 1 and 12 share one, as do 2 and 7. Any other code
 * shows nothing. The message runs on the thread of the looper this handler is bound to, so a
 * worker thread can send a code and the toast is shown there. After the switch, the message always
 * passes to Handler's own handleMessage.
 */
package com.mirizo.dashmeterforacpc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastErrorHandler extends Handler {
    @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(TelemetryView.context, "filename error", Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			Toast.makeText(TelemetryView.context, "can't close file", Toast.LENGTH_SHORT)
					.show();
			break;
		case 3:
			Toast.makeText(TelemetryView.context, "can't write to this location",
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(TelemetryView.context, "External storage is not writeable",
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(TelemetryView.context, "External storage is unmounted",
					Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(TelemetryView.context, "can't read to this location",
					Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(TelemetryView.context, "can't close file", Toast.LENGTH_SHORT)
					.show();
			break;
		case 8:
			Toast.makeText(TelemetryView.context, "can't read file", Toast.LENGTH_SHORT)
					.show();
			break;
		case 9:
			Toast.makeText(TelemetryView.context, "split format error", Toast.LENGTH_SHORT)
					.show();
			break;
		case 10:
			Toast.makeText(TelemetryView.context, "file format error 2", Toast.LENGTH_SHORT)
					.show();
			break;
		case 11:
			Toast.makeText(TelemetryView.context, "file format error", Toast.LENGTH_SHORT)
					.show();
			break;
		case 12:
			Toast.makeText(TelemetryView.context, "filename error", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
