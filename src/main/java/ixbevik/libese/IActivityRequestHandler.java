/*
 * Platform contract adding ad placement, native preference put, commit and clear calls, question
 * and text prompts with answer getters, cache clearing and garbage-collection requests to
 * IActivityHandler, whose getUrlString and openUrl it redeclares.
 */
package ixbevik.libese;

public interface IActivityRequestHandler extends IActivityHandler{
	public void gc();
	public int getAdHeight();
	public void putPreferences(String key,Boolean value);
	public void putPreferences(String key,Integer value);
	public void putPreferences(String key,Float value);
	public void putPreferences(String key,String value);
	public void commitPreferences();	
	public void openEditPreferences(String parentOrder);
	public void adsViewSet(boolean setVisible, boolean setTop);
	public void clearPreferences();
	public void putTail(String tail);
	public String getString(String title);
	public int getAnswer();
	public String getAnswerS();
	public void askQuestion(String t,String q,String suffix);
	public void getText(String t, String q, String predefined, String whichOrder);
	@Override
	public String getUrlString(String url);
	@Override
	public void openUrl(String url);
	
	public void clearCache(int mytype);
}
