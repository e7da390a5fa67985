/*
 * Derives app identity from the package name and the RSA modulus of the app's signing certificate.
 */
package com.braroto.sdk.play.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class SignatureUtils {


	// Returns the package name, or "" if it or the signing key's modulus is unavailable
	public static String getAppKey(Context context) {
		// A null context gives "" from both helpers, because getModulus2 catches the resulting
		// exception.
		String modulus = getModulus2(context);
		String packageName = getPackageName(context);
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(modulus)) {
			return "";
		} else {
			return packageName;
		}
	}


	public static String getModulus2(Context context) {
		String sign = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// Only the first signature is used: its bytes are parsed as an X.509 certificate whose
			// public key must be RSA, and the modulus is returned as a decimal string.
			Signature signature = packageInfo.signatures[0];

			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature
							.toByteArray()));
			RSAPublicKey rsaPK = (RSAPublicKey) cert.getPublicKey();
			sign = rsaPK.getModulus().toString();
			return sign;
		} catch (Exception e) {
			// Any failure, including a non-RSA key or an empty signature list, falls back to "".
			e.printStackTrace();
		}
		return sign;
	}

	public static String getPackageName(Context context) {
		if (context != null) {
			return context.getApplicationInfo().packageName;
		}
		return "";
	}

}
