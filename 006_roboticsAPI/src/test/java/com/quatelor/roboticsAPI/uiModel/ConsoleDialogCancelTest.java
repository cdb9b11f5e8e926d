/*
 * Checks that the console UI still answers a dialog after the previous one ended abnormally: once
 * through cancellation from another thread, once through rejection of its arguments. Each test
 * swaps System.in for a byte stream before showing dialogs. It restores the original stream in
 * finally, so a failure cannot leave later tests reading from the test bytes.
 */
package com.quatelor.roboticsAPI.uiModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quatelor.common.ThreadUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class ConsoleDialogCancelTest {

    /** A cancelled dialog leaves the console UI ready for the next one. */
    @Test(timeout = 10000)
    public void dialogAfterCancelledDialogIsAnswered() {
        final ConsoleApplicationUI ui = new ConsoleApplicationUI(null);
        InputStream in = System.in;
        // The first dialog gets no input, so the test expects it to end only through the cancel
        // that the helper thread sends about 200 ms later.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            new Thread(() -> {
                ThreadUtil.milliSleep(200);
                ui.cancelCurrentDialog("cancelled by test");
            }).start();
            try {
                ui.displayModalDialog(ApplicationDialogType.INFORMATION, "first", "OK");
                fail("dialog not cancelled");
            } catch (UIEngineException e) {
                // The cancel reason passed to cancelCurrentDialog comes back as the exception
                // message.
                assertEquals("cancelled by test", e.getMessage());
            }
            // The answer "1" picks the first button, whose zero-based index 0 the dialog returns.
            System.setIn(new ByteArrayInputStream("1\n".getBytes()));
            assertEquals(0, ui.displayModalDialog(ApplicationDialogType.INFORMATION, "second", "OK"));
        } finally {
            System.setIn(in);
        }
    }

    /** A dialog refused for its arguments leaves the console UI ready for the next one. */
    @Test(timeout = 10000)
    public void dialogAfterRefusedDialogIsAnswered() {
        ConsoleApplicationUI ui = new ConsoleApplicationUI(null);
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream("1\n".getBytes()));
        try {
            try {
                // No button labels are given. The second dialog returns 0 from the single "1\n"
                // line, so the refused dialog must not consume that input.
                ui.displayModalDialog(ApplicationDialogType.INFORMATION, "no buttons");
                fail("dialog without buttons shown");
            } catch (IllegalArgumentException e) {
                assertEquals("There are no dialog buttons defined", e.getMessage());
            }
            assertEquals(0, ui.displayModalDialog(ApplicationDialogType.INFORMATION, "second", "OK"));
        } finally {
            System.setIn(in);
        }
    }
}
