/*
 * Robolectric tests of the helpers the payment flow relies on: the string, hash and parse helpers
 * in PubUtils, the certificate signature key from CheckMd5, and PayConfig's product look-up
 * against the bundled xo.pay.json.
 */
package com.jallatro.singlegamepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallatro.pay.PayConfig;
import com.jallatro.pay.util.PubUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on: PubUtils, the signature key, the config's product look-up. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void pubUtils() throws Exception {
		// MD5 returns 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", PubUtils.MD5("abc"));
		// strLen2 right-pads with 0 to the given length: the 19-character input padded to 24 gains
		// five zeros. null becomes all zeros, and a longer string comes back unchanged.
		assertEquals("1047_2026010100000000000", PubUtils.strLen2("1047_20260101000000", 24));
		assertEquals("00", PubUtils.strLen2(null, 2));
		assertEquals("toolong", PubUtils.strLen2("toolong", 3));
		// replace swaps every occurrence, leaves text without the pattern as it is, and turns null
		// into an empty string.
		assertEquals("a+b+c", PubUtils.replace("a--b--c", "--", "+"));
		assertEquals("abc", PubUtils.replace("abc", "-", "+"));
		assertEquals("", PubUtils.replace(null, "-", "+"));
		// string2JSON splits pairs on the separator and each pair at its first '=', so b keeps x=y
		// as its value.
		JSONObject json = PubUtils.string2JSON("a=1&b=x=y", "&");
		assertEquals("1", json.getString("a"));
		assertEquals("x=y", json.getString("b"));
		// parseInt returns 0 for text that is not a whole number and for null.
		assertEquals(12, PubUtils.parseInt("12"));
		assertEquals(0, PubUtils.parseInt("1x"));
		assertEquals(0, PubUtils.parseInt(null));
	}

	@Test
	public void theSignatureKeyIsTheMd5OfTheCertificateAndGameId() throws Exception {
		byte[] bytes = Host.certificate();
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(bytes));
		// The expected key is the MD5 of the upper-cased concatenation of signature algorithm,
		// public key, serial number, subject name and the extra string.
		String fields = cert.getSigAlgName() + cert.getPublicKey() + cert.getSerialNumber() + cert.getSubjectDN() + "game";
		assertEquals(PubUtils.MD5(fields.toUpperCase()), new CheckMd5().parseSignature(bytes, "game"));
		// Bytes that are not a certificate yield null rather than an exception.
		assertNull(new CheckMd5().parseSignature(new byte[] { 1, 2, 3 }, "game"));
	}

	@Test
	public void aProductIsFoundByIdAndPrice() {
		PayConfig config = new PayConfig(RuntimeEnvironment.getApplication());
		// A look-up needs both id and price to match: id 1 at price 2 is found, but id 1 at price
		// 6 and id 9 at price 2 are not.
		assertEquals("30000000000001", config.getMMProductCode(2, "1"));
		assertEquals("钻石礼包", config.getUnicomWoProductName(2, "1"));
		assertNull(config.getMMProductCode(6, "1"));
		assertNull(config.getCT189ProductCode(2, "9"));
	}
}
