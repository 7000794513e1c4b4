/*
 * Provides the file and package helpers behind the patch checks: hashing a file, copying it,
 * preparing a directory, reading the app's version code, and checking that a patch jar's
 * classes.dex is signed by the app's own certificate. verifyJar opens the jar and reads
 * classes.dex fully through loadDigestes so that its certificates become available. It then passes
 * them to check, which tests them against the public key that getAppPublicKey builds from the
 * installed package's signature. The hashing, copying, jar-checking and version methods catch
 * their errors and return null, false or -1 instead of throwing.
 */
package com.youzan.patcher.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class Tools {
	private static final String CLASSES_DEX = "classes.dex";

	public static String generateFileMD5(File file) {
		String value = null;
		// Directories and missing files skip hashing, so the result is null, as it is after any
		// read or digest error.
		if (file.isFile()) {
			MessageDigest digest;
			FileInputStream in = null;
			byte[] buffer = new byte[8192];

			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);

				while ((len = in.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}

				// The digest bytes are read as a signed two's-complement number and written in
				// decimal, so the string has no fixed length and may start with a minus sign.
				BigInteger bi = new BigInteger(digest.digest());
				value = bi.toString();
			} catch (Exception e) {
				Log.e("YZ-PATCHER", "generateFileMD5", e);
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e("YZ-PATCHER", "generateFileMD5", e);
					}
				}
			}
		}

		return value;
	}

	public static boolean copyFile(File src, File dst) {
		boolean result = false;
		if (src.exists() && src.isFile()) {
			FileInputStream in = null;
			FileOutputStream out = null;

			try {
				in = new FileInputStream(src);
				out = new FileOutputStream(dst);

				byte[] buffer = new byte[1024];
				int len;
				// The destination is created or truncated, and result becomes true only when every
				// chunk was copied without an IOException.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}

				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						//ignore
					}
				}

				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						//ignore
					}
				}
			}
		}

		return result;
	}

	public static boolean mkDir(File file) {
		// A plain file at the path is deleted first; the result is true when something other than
		// a plain file then exists there, either already or created with its missing parents.
		return (!file.isFile() || file.delete()) && (file.exists() || file.mkdirs());
	}

	public static boolean verifyJar(Context context, File jar) {
		JarFile jarFile = null;
		boolean result = false;
		try {
			jarFile = new JarFile(jar);

			// Just check classes.dex.
			JarEntry dexEntry = jarFile.getJarEntry(CLASSES_DEX);
			// A jar without a classes.dex entry fails the check, whatever else it holds.
			if (null == dexEntry) {
				return result;
			}

			loadDigestes(jarFile, dexEntry);

			// Check the sign
			Certificate[] certs = dexEntry.getCertificates();
			// Null certificates mean the dex entry is unsigned, which also fails the check.
			if (null == certs) {
				return result;
			}

			result = check(context, jar, certs);
		} catch (IOException e) {
			Log.e("YZ-PATCHER", jar.getAbsolutePath(), e);
		} catch (Throwable e) {
			Log.e("YZ-PATCHER", jar.getAbsolutePath(), e);
		} finally {
			if (null != jarFile) {
				try {
					jarFile.close();
				} catch (IOException e) {
					Log.e("YZ-PATCHER", jar.getAbsolutePath(), e);
				}
			}
		}

		return result;
	}

	private static void loadDigestes(JarFile jarFile, JarEntry entry) throws IOException {
		InputStream is = null;
		try {
			is = jarFile.getInputStream(entry);
			byte[] buffer = new byte[8192];

			// the entry must be read fully before its certificates are available
			while (is.read(buffer) > 0) {
			}
		} finally {
			if (null != is) {
				is.close();
			}
		}
	}

	/**
	 * Check the sign
	 *
	 * @param jarFile jar
	 * @param certs   certificate array
	 * @return true return valid sign
	 */

	private static boolean check(Context context, File jarFile, Certificate[] certs) {
		PublicKey appKey = getAppPublicKey(context);
		boolean verified = false;
		if (certs.length > 0) {
			// Certificates are tried from last to first; the first one that verifies with the
			// app's key ends the loop with true, and each failed attempt is only logged. An empty
			// array returns false.
			for (int i = certs.length - 1; i >= 0; i--) {
				try {
					// Use app certificate to verify
					certs[i].verify(appKey);
					verified = true;
					break;
				} catch (Exception e) {
					Log.e("YZ-PATCHER", jarFile.getAbsolutePath(), e);
				}
			}
		}
		return verified;
	}

	private static PublicKey getAppPublicKey(Context context) {
		PublicKey publicKey = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			CertificateFactory certificateFactory = CertificateFactory
					.getInstance("X.509");

			// Only the first signature of the installed package is turned into the X.509
			// certificate whose key is compared.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					packageInfo.signatures[0].toByteArray());

			X509Certificate cert = (X509Certificate) certificateFactory
					.generateCertificate(byteArrayInputStream);
			publicKey = cert.getPublicKey();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("YZ-PATCHER", "getAppPublicKey", e);
		} catch (CertificateException e) {
			Log.e("YZ-PATCHER", "getAppPublicKey", e);
		}
		return publicKey;
	}

	public static int getVersionCode(Context context) {
		// Stays -1 when the package lookup fails.
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);

			versionCode = pi.versionCode;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return versionCode;
	}
}
