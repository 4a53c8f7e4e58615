// Stand-in for the carrier's exit prompt library: what the prompt's buttons call.
package cn.play.dserv;

public interface ExitCallBack {
	void cancel();

	void exit();
}
