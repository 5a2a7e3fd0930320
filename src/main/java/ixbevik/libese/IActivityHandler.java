/*
 * Platform callbacks App uses to open URLs, send orders and read answers.
 */
package ixbevik.libese;

public interface IActivityHandler {
	public void openUrl(String url);
	public void order(String tail);
	public int getIAnswer(); 
	public float getFAnswer();
	public String getSAnswer();
	public String getUrlString(String url);
}
