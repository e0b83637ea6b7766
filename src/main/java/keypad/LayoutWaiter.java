/*
 * A background thread checks the controller's editText once a second until its height is non-zero.
 * It then sends an empty message to eventHandler, which handles it on the handler's own thread.
 * Any exception, including an interrupt during sleep, ends the wait with no message sent.
 */
package keypad;

import android.os.Message;

public class LayoutWaiter extends Thread {
    public final SecureKeypadController controller;

    @Override
    public void run() {
        try {
            // 입력창이 배치될 때까지 대기
            while(this.controller.editText.getHeight() == 0) {
                sleep(1000L);
            }

            Message msg = this.controller.eventHandler.obtainMessage();
            this.controller.eventHandler.sendMessage(msg);
        } catch (Exception e) {
            StringDecoder.decode("");
            e.getMessage();
        }

    }

    public LayoutWaiter(SecureKeypadController controller) {
        this.controller = controller;
    }
}
