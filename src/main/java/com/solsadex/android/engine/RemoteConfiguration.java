/*
 * Downloads an XML configuration from the URL in a string resource and turns it into saved
 * settings, updated asset files, a promo list file and messages for the user. The constructor
 * starts the work at once: a progress dialog is shown, downloadConfig runs on an AsyncTask worker
 * thread, and onPostExecute then shows the queued messages on the UI thread and dismisses the
 * dialog. downloadConfig fills the fields gamePromos and messagesToShow, and onPostExecute reads
 * messagesToShow only after the worker has finished. Listed files are re-downloaded when they are
 * missing locally or their MD5 hex differs, and the names that were kept are passed to
 * removeUnusedFiles.
 */
package com.solsadex.android.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GamePromo;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfiguration {

	private ProgressDialog dialog;
	/**
	 * These defaults are kept when the document has no banner_ads element, and they are saved as
	 * settings at the end either way.
	 */
	private boolean mopubEnabled = true;
	private boolean showAndHideAds = true;
	private boolean adsEnabled = true;
	/**
	 * Filled while parsing the promo element, then serialized to promo.list.
	 */
	private ArrayList<GamePromo> gamePromos = new ArrayList<GamePromo>();
	/**
	 * Written on the worker thread by downloadConfig and read in onPostExecute. It holds
	 * file-download failure notices first, then remote msg texts, because files are processed
	 * before messages.
	 */
	private ArrayList<String> messagesToShow = new ArrayList<String>(); 

	private Activity activity;

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public RemoteConfiguration(Activity activity) {
		this.activity = activity;
		// Construction starts the download immediately. Because start shows a dialog and creates
		// an AsyncTask, the constructor is meant to run on the UI thread.
		start();
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private void start() {
		try {
			// A failure to show the dialog is logged and ignored so the download still runs. A
			// later dismiss on a null dialog is caught in onPostExecute.
			dialog = ProgressDialog.show(activity, "", "Loading..Wait..", true);
			dialog.show();
		} catch (Exception e) {
			L.d(this, "exception", e);
			e.printStackTrace();
		}
		AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					// downloadConfig handles its own errors and returns a boolean, which is
					// ignored here. An empty message list then just means nothing is shown.
					downloadConfig();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void ret) {
				for (String msg: messagesToShow) {
					try {
						L.d(this, "show dialog");
						// A finishing activity cannot host a new dialog, so its messages are
						// dropped.
						if (!activity.isFinishing()) {
							AlertDialog alertDialog = AlertDialogWithLinks.create(activity, msg);
							alertDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					L.d(this, "exception", e);
				}
			}
		};
		async.execute();
	}

	/**
	 * 
	 * @return true if config successfully downloaded, false otherwise
	 */
	public boolean downloadConfig() {
		boolean result = false;
		FilesManagerImpl filesManager = new FilesManagerImpl(activity);
		L.d(this, "downloadConfig");
		try {
			// Both timeouts for the configuration request are 5 seconds. File downloads below use
			// 30 seconds.
			URL url = new URL(activity.getString(R.string.config_url));
			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(5000);
			ucon.setReadTimeout(5000);
			InputStream is = ucon.getInputStream();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Remote XML must not pull in external entities
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			IOUtil.closeQuietly(is);
			// Normalizing merges adjacent text nodes, so the getFirstChild().getNodeValue() calls
			// below get an element's whole text.
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("banner_ads");
			if (nodeList.getLength() > 0) {
				// Only the first banner_ads element is read. getAttribute returns an empty string
				// for a missing attribute, so an absent flag becomes false rather than keeping its
				// default.
				Element el = (Element) (nodeList.item(0));
				mopubEnabled = el.getAttribute("mopub_enabled").equals("true");
				showAndHideAds = el.getAttribute("show_and_hide_ads").equals("true");
				adsEnabled = el.getAttribute("ads_enabled").equals("true");
			}

			nodeList = doc.getElementsByTagName("fullscreen_ads");
			// Holds the text of each ad element in order. It is saved joined with ':' only when
			// non-empty, so an earlier saved stack survives a document without ads.
			ArrayList<String> adsStack = new ArrayList<String>();
			if (nodeList.getLength() > 0) {
				Element el = (Element) (nodeList.item(0));
				NodeList subNodeList = el.getElementsByTagName("ad");
				for (int i = 0; i < subNodeList.getLength(); i++) {
					Element ad = (Element) (subNodeList.item(i));
					adsStack.add(ad.getFirstChild().getNodeValue());
				}
			}

			String currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			nodeList = doc.getElementsByTagName("files");
			ArrayList<String> fileNames = new ArrayList<String>();
			if (nodeList.getLength() > 0) {
				Element el = (Element) (nodeList.item(0));
				NodeList subNodeList = el.getElementsByTagName("file");
				// Files with a lang attribute are kept only when it equals the saved language,
				// which defaults to "en". Files without lang apply to every language.
				String language = filesManager.readSetting("language", "en");
				for (int i = 0; i < subNodeList.getLength(); i++) {
					Element file = (Element) (subNodeList.item(i));
					String packageName = file.getAttribute("package");
					// A file entry applies only to this exact package, its language, and a version
					// inside the inclusive min/max range. Example: current 1.5 with min_version
					// 1.4 gives 1005 - 1004 = 1, not below 0, so the file is kept.
					if (!packageName.equals(activity.getPackageName())) continue;
					if (file.hasAttribute("lang") && !file.getAttribute("lang").equals(language)) continue;
					if (file.hasAttribute("min_version")) {
						String minVersion = file.getAttribute("min_version");
						if (compareVersion(currentVersion, minVersion) < 0) continue;
					}
					if (file.hasAttribute("max_version")) {
						String maxVersion = file.getAttribute("max_version");
						if (compareVersion(currentVersion, maxVersion) > 0) continue;
					}
					String fileName = file.getAttribute("name");
					String fileMd5 = file.getAttribute("md5");
					L.d(this, "check file " + fileName + " " + fileMd5);
					// Rejected names are not added to fileNames, so they are not protected from
					// removeUnusedFiles.
					if (!isRelativePath(fileName)) {
						L.d(this, "skip file " + fileName);
						continue;
					}
					// The name is recorded before downloading, so a file whose download fails is
					// still treated as in use.
					fileNames.add(fileName);
					InputStream ins = null;
					InputStream in = null;
					OutputStream out = null;
					try {
						// Download the file if it is missing or its checksum differs
						ins = filesManager.openAssetsInputStream(fileName);
						// A null stream means the asset is absent. The md5 attribute must be
						// lowercase hex to match getMD5Checksum, which also closes ins.
						if (ins == null || !getMD5Checksum(ins).equals(fileMd5)) {
							L.d(this, "download file " + fileName);
							// Only spaces are percent-encoded in the file path appended to the
							// files base URL.
							URL fileurl = new URL(activity.getString(R.string.files_url) + "/" + fileName.replace(" ", "%20"));
							URLConnection filecon = fileurl.openConnection();
							filecon.setConnectTimeout(30000);
							filecon.setReadTimeout(30000);
							in = filecon.getInputStream();
							out = filesManager.openOutputStream(fileName);
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						}
					} catch (Exception e) {
						// Each failing file adds another copy of this notice, and the loop goes on
						// to the next file.
						messagesToShow.add("Failed to download required files! Please try again. Check also if you have free space on your SD card.");
						e.printStackTrace();
						L.error(this, "download exception", e);
					} finally {
						IOUtil.closeQuietly(ins);
						IOUtil.closeQuietly(in);
						IOUtil.closeQuietly(out);
					}
				}
			}
			// Deleting unused files
			filesManager.removeUnusedFiles(fileNames);

			// Only the first promo element is read. Each game gives its text as the description
			// plus its package and logo attributes.
			nodeList = doc.getElementsByTagName("promo");
			if (nodeList.getLength() > 0) {
				Element el = (Element) (nodeList.item(0));
				NodeList gameNodeList = el.getElementsByTagName("game");
				for (int i = 0; i < gameNodeList.getLength(); i++) {
					Element gameElement = (Element) (gameNodeList.item(i));
					String packageName = gameElement.getAttribute("package");
					String logoUrl = gameElement.getAttribute("logo");
					String description = gameElement.getFirstChild().getNodeValue();
					gamePromos.add(new GamePromo(description, logoUrl, packageName));
				}
			}

			nodeList = doc.getElementsByTagName("msg");
			L.d(this, "get msg");
			// Last shown message ids for three scopes, defaulting to -1 so a message with id 0 is
			// shown the first time.
			Integer lastGlobalId = Integer.valueOf(filesManager.readSetting("last_remote_message_global_id", "-1"));
			Integer lastGameId = Integer.valueOf(filesManager.readSetting("last_remote_message_game_id", "-1"));
			Integer lastGameVersionId = Integer.valueOf(filesManager.readSetting("last_remote_message_game_version_id", "-1"));
			// A msg without a package uses the global counter. One for this package without a
			// version uses the game counter, and one whose version equals the current versionName
			// uses the version counter. Other packages and versions are skipped. Comparisons use
			// the values read before the loop, so with lastGlobalId -1, global ids 3 then 2 are
			// both shown and 2 is saved last.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element el = (Element) (nodeList.item(i));
				String msg = el.getFirstChild().getNodeValue();
				Integer id = Integer.valueOf(el.getAttribute("id"));
				String packageName = el.getAttribute("package");
				String version = el.getAttribute("version");
				boolean showMessage = false;
				if (!packageName.equals("")) {
					if (!packageName.equals(activity.getPackageName())) continue;
					if (version.equals("")) {
						if (id > lastGameId) {
							showMessage = true;
							filesManager.saveSetting("last_remote_message_game_id", String.valueOf(id));
						}
					} else {
						if (version.equals(currentVersion)) {
							if (id > lastGameVersionId) {
								showMessage = true;
								filesManager.saveSetting("last_remote_message_game_version_id", String.valueOf(id));
							}
						}
					}
				} else {
					if (id > lastGlobalId) {
						showMessage = true;
						filesManager.saveSetting("last_remote_message_global_id", String.valueOf(id));
					}
				}
				if (showMessage) {
					messagesToShow.add(msg);
				}
			}

			nodeList = doc.getElementsByTagName("server");
			// Every matching server element overwrites the saved address and min_version, so the
			// last one in the document wins.
			if (nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element el = (Element) (nodeList.item(i));
					String packageName = el.getAttribute("package");
					if (!packageName.equals(activity.getPackageName())) continue;
					String minVersion = el.getAttribute("min_version");
					String server = el.getFirstChild().getNodeValue();
					filesManager.saveSetting("server_address", server);
					filesManager.saveSetting("min_version", minVersion);

					L.d(this, "server=" + server);
				}
			}

			nodeList = doc.getElementsByTagName("promocode");
			if (nodeList.getLength() > 0) {
				// As with server, the last matching promocode element is the one kept.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element el = (Element) (nodeList.item(i));
					String packageName = el.getAttribute("package");
					if (!packageName.equals(activity.getPackageName())) continue;
					String promocode = el.getFirstChild().getNodeValue();					
					filesManager.saveSetting("promocode", promocode);
					L.d(this, "promocode=" + promocode);
				}
			}
			L.d(this, "showAndHideAds=" + showAndHideAds);
			L.d(this, "mopub=" + mopubEnabled);
			L.d(this, "ad stack=" + adsStack);

			// The three flags are saved on every successful parse, which stores true defaults when
			// banner_ads is absent.
			filesManager.saveSetting("mopub_enabled", String.valueOf(mopubEnabled));
			filesManager.saveSetting("show_and_hide_ads", String.valueOf(showAndHideAds));
			filesManager.saveSetting("ads_enabled", String.valueOf(adsEnabled));
			if (!adsStack.isEmpty()) {
				filesManager.saveSetting("ads_stack", GeneralUtils.join(adsStack, ":"));
			}
			// Layout of promo.list: an int count, then description, logo URL and package name as
			// UTF strings per promo. Readers must use the same order.
			DataOutputStream dos = new DataOutputStream(filesManager.openOutputStream("promo.list"));
			dos.writeInt(gamePromos.size());
			for (int i = 0; i < gamePromos.size(); i++) {
				GamePromo gamePromo = gamePromos.get(i);
				dos.writeUTF(gamePromo.getDescription());
				dos.writeUTF(gamePromo.getLogoUrl());
				dos.writeUTF(gamePromo.getPackageName());
			}
			IOUtil.closeQuietly(dos);
			filesManager.release();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 
	 * @param currentVersion
	 * @param compVersion
	 * @return value < 0 if "compVersion" is newer, == 0 if the versions are the same, > 0 if the current version is newer
	 */
	private int compareVersion(String currentVersion, String compVersion) {
		// Only the first two dot-separated parts are compared, with major weighted by 1000.
		// Example: 2.10 against 2.9 gives 2010 - 2009 = 1, and 1.2.3 against 1.2 gives 0.
		String[] v = currentVersion.split("\\.");
		int major1 = Integer.valueOf(v[0]);
		int minor1 = Integer.valueOf(v[1]);
		v = compVersion.split("\\.");
		int major2 = Integer.valueOf(v[0]);
		int minor2 = Integer.valueOf(v[1]);
		return (major1 * 1000 + minor1) - (major2 * 1000 + minor2);
	}

	private static boolean isRelativePath(String name) {
		// Rejects null, empty, absolute paths with either slash, and any name containing a colon.
		if (name == null || name.length() == 0 || name.startsWith("/") || name.startsWith("\\") || name.indexOf(':') >= 0) {
			return false;
		}
		// Splits on both separator kinds, so "a/../b" is rejected while "a..b" is accepted.
		for (String segment : name.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	private static byte[] createChecksum(InputStream fis) throws Exception {
		byte[] buffer = new byte[1024];
		MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;

		// Reads until end of stream, feeding only the bytes actually read, then closes the stream.
		do {
			numRead = fis.read(buffer);
			if (numRead > 0) {
				complete.update(buffer, 0, numRead);
			}
		} while (numRead != -1);

		fis.close();
		return complete.digest();
	}

	private static String getMD5Checksum(InputStream fis) throws Exception {
		byte[] b = createChecksum(fis);
		String result = "";

		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so each
			// byte becomes two lowercase digits: 0x0a gives "10a", then "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		L.d(RemoteConfiguration.class, "read md5 " + result);
		return result;
	}
}
