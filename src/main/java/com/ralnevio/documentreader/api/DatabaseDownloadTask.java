/*
 * Downloads the recognition database for a given ID on a background AsyncTask. A JSON description
 * fetched from a URL built from a string resource is extended with init parameters and passed to
 * the core. The core replies whether a download is needed and gives the file URL and its SHA-256
 * hash. The file is streamed to temp/db.dat under internalDir, publishing percentage progress,
 * then hashed. When the hash matches, it is copied to db.dat, or to update/db.dat in update mode.
 * onPostExecute and onCancelled both route through deliverResult, which reports to the callback
 * once and then drops it.
 */
package com.ralnevio.documentreader.api;

import android.os.AsyncTask;

import callback.ResultCallback;
import config.InitParams;
import errors.DocReaderError;
import util.ContextProvider;

import app.util.Logger;

import com.ralnevio.documentreader.api.internal.utils.JsonPutUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

class DatabaseDownloadTask extends AsyncTask<Void, Object, DatabaseDownloadTask.DownloadResult> {

	/**
	 * Field initializers run before the constructor body, so baseUrl is ready when dbUrl is built
	 * from it.
	 */
	private final String baseUrl = ContextProvider.getContext().getString(R.string.reader_db_base_url) + "mobile_sdk_db/";
	private final String dbUrl;

	private final boolean updateMode;
	private ResultCallback callback;

	DatabaseDownloadTask(String databaseId, ResultCallback callback, boolean updateMode) {
		this.dbUrl = baseUrl + databaseId + "/db.json";
		this.callback = callback;
		this.updateMode = updateMode;
	}

	@Override
	protected DownloadResult doInBackground(Void... unused) {
		InputStream input = null;
		FileOutputStream output = null;
		FileOutputStream dbOutput = null;
		HttpURLConnection connection_db = null;
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		File tempFile = null;

		try {
			URL url = new URL(dbUrl);
			connection_db = (HttpURLConnection) url.openConnection();
			// Any status other than 200 ends the task with the not-found failure.
			if (connection_db.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(connection_db.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;

				// readLine strips line endings, so the JSON is rebuilt as one line. This does not
				// change how it parses.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				JSONObject jsonDBLink = new JSONObject(sb.toString());
				JsonPutUtils.putString(jsonDBLink, "initParam", new InitParams(AppState.getInstance().externalDir, AppState.getInstance().internalDir).toJson());
				String gotInfo = CoreWrapper.getInstance().processWithData(12109, null, jsonDBLink.toString());

				// A null or empty reply from the core skips the download. It falls through to the
				// end, which is a success in update mode and a failure otherwise.
				if (gotInfo != null && !gotInfo.isEmpty()) {
					JSONObject jsonResponse = new JSONObject(gotInfo);
					// Only an explicit false stops here; a missing key or true goes on to
					// download.
					if (jsonResponse.has("downloadDbJson")) {
						if (!jsonResponse.optBoolean("downloadDbJson")) {
							return new DownloadResult(true, "Database is ready");
						}
					}
					String newDbUrl = jsonResponse.optString("url");
					String hashSha = jsonResponse.optString("hash_sha");
					File dirFile = new File(AppState.getInstance().internalDir + "/temp/");
					dirFile.mkdirs();
					URL urlDB = new URL(newDbUrl);
					connection = (HttpURLConnection) urlDB.openConnection();
					connection.connect();
					int fileLength = connection.getContentLength();
					tempFile = new File(AppState.getInstance().internalDir + "/temp/", "db.dat");
					output = new FileOutputStream(tempFile);
					input = connection.getInputStream();
					byte data[] = new byte[1024];
					double total = 0;
					int count;
					// Progress is only published when the length is known. For a 4096-byte file,
					// after 1024 bytes total/fileLength is 0.25, so 25 is published. total is a
					// double so the division is not truncated.
					while ((count = input.read(data)) > 0) {
						total += count;
						if (fileLength > 0) {
							publishProgress((int) (total / fileLength * 100.0));
						}
						output.write(data, 0, count);
					}
					// Reopens the downloaded temp file from its start to compute its SHA-256
					// digest.
					input = new FileInputStream(AppState.getInstance().internalDir + "/temp/db.dat");

					// Verify the SHA-256 checksum of the downloaded file
					int n = 0;
					MessageDigest md = MessageDigest.getInstance("SHA-256");
					while (n != -1) {
						n = input.read(data);
						if (n > 0) {
							md.update(data, 0, n);
						}
					}
					byte[] mdbytes = md.digest();
					StringBuilder sb_sha = new StringBuilder();
					for (byte mdbyte : mdbytes) {
						// Each byte becomes two lowercase hex digits. For example, 0x0a plus 0x100
						// gives "10a", and substring(1) leaves "0a".
						sb_sha.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
					}
					// The comparison ignores case. A missing hash_sha reads as an empty string,
					// never matches, and yields the checksum failure.
					if (hashSha.equalsIgnoreCase(sb_sha.toString())) {
						File dbFile;
						if (updateMode) {
							File tmpDbFolder = new File(AppState.getInstance().internalDir + "/update/");
							tmpDbFolder.mkdirs();
							dbFile = new File(AppState.getInstance().internalDir + "/update/db.dat");
						} else {
							dbFile = new File(AppState.getInstance().internalDir + "/db.dat");
						}
						dbOutput = new FileOutputStream(dbFile);
						// The hashing stream has reached its end, so the temp file is opened again
						// to copy it from the beginning.
						input.close();
						input = new FileInputStream(AppState.getInstance().internalDir + "/temp/db.dat");
					} else {
						return new DownloadResult(false, "Error during downloading database, incorrect checksum value");
					}
					while ((count = input.read(data)) > 0) {
						dbOutput.write(data, 0, count);
					}
					return new DownloadResult(true, null);
				}

			} else {
				return new DownloadResult(false, "Couldn't find any database description for this ID");
			}
			if (updateMode) {
				return new DownloadResult(true, "");
			} else {
				return new DownloadResult(false, "Can't find compatible database with input ID for this Core");
			}
		} catch (Exception e) {
			Logger.debugException(e);
			DownloadResult result = new DownloadResult(false, e.getMessage());
			result.cause = e;
			return result;
		} finally {
			// The temp file is deleted on every exit path, whether the task succeeds, fails the
			// checksum or throws.
			if (tempFile != null) {
				tempFile.delete();
			}
			if (connection_db != null) {
				connection_db.disconnect();
			}
			if (connection != null) {
				connection.disconnect();
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
					Logger.debugException(ignored);
				}
			}
			if (dbOutput != null) {
				try {
					dbOutput.close();
				} catch (IOException ignored) {
					Logger.debugException(ignored);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
					Logger.debugException(ignored);
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
					Logger.debugException(ignored);
				}
			}
		}
	}

	@Override
	protected void onCancelled(DownloadResult downloadResult) {
		super.onCancelled(downloadResult);
		deliverResult(downloadResult);
	}

	@Override
	protected void onPostExecute(DownloadResult downloadResult) {
		super.onPostExecute(downloadResult);
		deliverResult(downloadResult);
	}

	/**
	 * A null result becomes error 1. A failure with a cause is wrapped from the throwable, and a
	 * failure without one becomes error 301 with its message. A success passes a null error.
	 */
	private void deliverResult(DownloadResult downloadResult) {
		boolean success = downloadResult != null && downloadResult.success;
		DocReaderError docReaderError;

		if (downloadResult == null) {
			docReaderError = new DocReaderError(1, "No results");
		} else if (!downloadResult.success) {
			if (downloadResult.cause != null) {
				docReaderError = new DocReaderError(downloadResult.cause);
			} else {
				docReaderError = new DocReaderError(301, downloadResult.message);
			}
		} else {
			docReaderError = null;
		}

		callback.onResult(success, docReaderError);
		callback = null;
	}

	void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The value is the Integer percentage published during the download.
		callback.onProgress((int) values[0]);
	}

	/**
	 * cause is set only on the exception path; deliverResult prefers it over the message.
	 */
	static class DownloadResult {
		public boolean success;
		public String message;
		Throwable cause;

		public DownloadResult(boolean success, String message) {
			this.success = success;
			this.message = message;
		}
	}

}
