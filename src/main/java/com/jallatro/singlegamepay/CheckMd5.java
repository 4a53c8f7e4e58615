/*
 * Derives an MD5 fingerprint from the app's signing certificate. getSignInfo reads the running
 * package's first signature, and parseSignature decodes it as X.509 and hashes the signature
 * algorithm name, public-key text, serial number, subject DN and a caller-supplied id,
 * upper-cased. showUninstallAPKSignatures reads an APK file's first signature through the package
 * parser reached by reflection, and getSign finds the current package's first signature by
 * scanning installed packages.
 */
package com.jallatro.singlegamepay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import com.jallatro.pay.util.PubUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

public class CheckMd5 {
	
	Context ctx1 ;
	/**
	 * Keeps the context in ctx1 for this instance.
	 */
	public void GetChannelCode(Context ctx){
		this.ctx1 = ctx;
				
	    String path = ctx1.getPackageResourcePath();
	}
	
	/**
	 * 获取未安装APK文件的签名
	 * @param apkPath
	 * @return
	 */
	@SuppressWarnings("unused")
	private String showUninstallAPKSignatures(String apkPath) {
		// The parser class is looked up by name at run time; if the class, a method or the field
		// is absent on a platform, the exception is caught and null is returned.
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String sig = null;
		try {
			// 这是一个Package 解析器, 负责检索 apk 包的信息
			Class pkgParserCls = Class.forName(PATH_PackageParser);
			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			// 这个是与显示有关的, 这里涉及到一个类 DisplayMetrics, 暂时不详细解释
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			// parsePackage(File, String, DisplayMetrics, int) is given the GET_SIGNATURES flag so
			// the parsed package carries certificate data.
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", typeArgs);
			valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = PackageManager.GET_SIGNATURES;
			Object pkgParserPkg = pkgParser_parsePackageMtd
					.invoke(pkgParser, valueArgs);
			typeArgs = new Class[2];
			typeArgs[0] = pkgParserPkg.getClass();
			typeArgs[1] = Integer.TYPE;
			// collectCertificates must run after parsePackage and before mSignatures is read,
			// because it is what fills that field.
			Method pkgParser_collectCertificatesMtd = pkgParserCls
					.getDeclaredMethod("collectCertificates", typeArgs);
			valueArgs = new Object[2];
			valueArgs[0] = pkgParserPkg;
			valueArgs[1] = PackageManager.GET_SIGNATURES;
			 pkgParser_collectCertificatesMtd.invoke(pkgParser,
					valueArgs);

			// 获取 Signature   mSignatures
			 Field packageInfoFld = pkgParserPkg.getClass().getDeclaredField("mSignatures");
			 Signature[] info = (Signature[])packageInfoFld.get(pkgParserPkg); 
			 // Only the first signature is used; an empty array throws, is caught, and the method
			 // returns null.
			 sig = info[0].toCharsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sig;
	}

	/**
	 * Scans every installed package and returns the first signature of the one whose name matches
	 * this app; returns null when none matches.
	 */
	private String getSign(Context ctx) {
		List<PackageInfo> apps = ctx.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if (packageName.equals(ctx.getPackageName())) {
				Signature[] signatures = packageinfo.signatures;
				return signatures[0].toCharsString();
			}
		}
		return null;

	}
	
	public String getSignInfo(String gameId, Context context) { 
        PackageInfo packageInfo; 
        String signValidString = null; 
        try { 
            packageInfo = context.getPackageManager().getPackageInfo( 
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature of the running package is hashed.
            Signature signature = packageInfo.signatures[0]; 
           
            signValidString = parseSignature(signature.toByteArray(), gameId); 
        } catch (Exception e) {
            e.printStackTrace(); 
        } 
      
        return signValidString; 
        
    }
/**
 * Returns null on a CertificateException; other runtime exceptions propagate to getSignInfo, which
 * catches them and also returns null.
 */
public String parseSignature(byte[] signature, String gameId) { 
        
        String signValidString = null; 
        try { 
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509"); 
            X509Certificate cert = (X509Certificate) certFactory 
                    .generateCertificate(new ByteArrayInputStream(signature)); 
            // The key text depends on the security provider's toString; when it contains
            // "modulus:", the code keeps the segment between the first and second colon, its first
            // 257 characters, with spaces removed.
            String pubKey = cert.getPublicKey().toString(); 
            String signNumber = cert.getSerialNumber().toString().trim(); 
            String signName = cert.getSigAlgName().trim();
            String subjectDN = cert.getSubjectDN().toString().trim();
              if (pubKey.contains("modulus:")) {
            	  pubKey = pubKey.split(":")[1].substring(0, 257).replace(" ", "");
              }
          // Field order and upper-casing are part of the result, so changing either changes the
          // hash the caller sends on.
          signValidString = PubUtils.MD5((signName + pubKey + signNumber + subjectDN + gameId).toUpperCase());
        } catch (CertificateException e) { 
            e.printStackTrace();
        } 
      
        return signValidString; 
    } 
}
