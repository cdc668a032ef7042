// Stand-in for the Kakao sign-in SDK's login screen; the SDK is not served by any registry.
// Plain: its one button signs in and answers a new access token; going back answers a cancel.
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.UUID;

public class KakaoLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Button login = new Button(this);
		login.setText("Log in");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK, new Intent().putExtra("access_token", UUID.randomUUID().toString()));
				finish();
			}
		});
		setContentView(login);
	}
}
