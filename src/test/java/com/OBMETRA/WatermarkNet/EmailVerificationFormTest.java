/*
 * Walks the email binding flow of EmailVerificationForm against the service. It checks the
 * refusals for a malformed address and a missing captcha answer. It then sends a code with the
 * correct captcha answer, rejects a wrong code, and binds the address with the right code.
 */
package com.OBMETRA.WatermarkNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;

import pl.droidsonroids.gif.GifDrawable;

public class EmailVerificationFormTest extends ServiceCase {

	@Test
	public void captchaAnswerSendsACodeAndOnlyThatCodeBindsTheAddress() throws Exception {
		params()._Username = "demo";
		EmailVerificationForm form = start(EmailVerificationForm.class);
		ImageView captcha = form.findViewById(R.id.login_captcha);
		// The captcha is shown only once its GIF reply has been decoded, so the test waits for a
		// GifDrawable background.
		until(() -> captcha.getBackground() instanceof GifDrawable);
		EditText mail = form.findViewById(R.id.login_input_phone_et);
		EditText answer = form.findViewById(R.id.login_input_captcha_code);
		EditText code = form.findViewById(R.id.login_input_code_et);

		// An address with no dot in its domain is expected to be refused locally with a dialog.
		mail.setText("user@example");
		form.findViewById(R.id.login_request_code_btn).performClick();
		assertEquals("邮箱地址不合法！", message(dialog()));
		mail.setText("user@example.com");
		form.findViewById(R.id.login_request_code_btn).performClick();
		assertEquals("请先输入图片中数字", message(dialog()));

		// Uses the answer of the captcha the service issued.
		answer.setText(service.captchas.values().iterator().next());
		form.findViewById(R.id.login_request_code_btn).performClick();
		until(() -> service.codes.containsKey("user@example.com"));
		String sent = service.codes.get("user@example.com");

		// Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
		// else 000000.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		form.findViewById(R.id.login_commit_btn).performClick();
		until(() -> message(dialog()).startsWith("验证失败！"));
		code.setText(sent);
		form.findViewById(R.id.login_commit_btn).performClick();
		until(form::isFinishing);
		// Success must store the address both in ParamsManager and on the service for user "demo".
		assertEquals("user@example.com", params()._Mail);
		assertEquals("user@example.com", service.mails.get("demo"));
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}
}
