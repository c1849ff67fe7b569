/*
 * Plain stand-in for the UC game SDK (a sign-in service, not rebuilt here): one VIP privilege.
 */
package cn.uc.gamesdk.info;

public class PrivilegeInfo {
	private final int enjoy;
	private final int pId;

	public PrivilegeInfo(int enjoy, int pId) {
		this.enjoy = enjoy;
		this.pId = pId;
	}

	public int getEnjoy() { return enjoy; }
	public int getpId() { return pId; }
}
