/*
 * Runs TankManager.main on a plain JVM and checks the exchange-code answer it prints, capturing
 * System.out as UTF-8 because the text is Chinese.
 */
package com.jallatro.singlegamepay;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** TankManager.main on a plain JVM, as the README runs it. */
public class TankManagerMainTest {

	@Test
	public void mainPrintsTheExchangeAnswer() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			TankManager.main(new String[0]);
			// The answer can arrive after main returns, so the output is polled for up to 10 s
			// (500 rounds of 20 ms); the finally restores System.out even on failure.
			for (int i = 0; i < 500 && !printed.toString("UTF-8").contains("exchangeCode"); i++) {
				Thread.sleep(20);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("exchangeCode code (user 20000152): 0 兑换码不存在"));
	}
}
