/*
 * Checks whether an installed package is signed with an expected certificate. verifySignature
 * looks up the package's signing certificates, takes the first and passes it to signatureMatches.
 * That method parses it as X.509 and compares the certificate's own signature field with
 * expectedSignature. A failure at any step, or a package name outside the checked prefix, gives
 * false.
 */
package com.tortelix.recorder.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class SignatureVerifier{

	/**
	 * Compares only the signature value carried inside the certificate, not the whole certificate;
	 * a parse failure returns false.
	 */
	private static boolean signatureMatches(byte[] certificateBytes,byte[] expectSignature){
		boolean  isSame=false ;
		try{
			isSame=false;
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certificateBytes));
			byte[]  signatureBytes=cert.getSignature();
			// Arrays.equals requires the same length and every byte equal.
			isSame=Arrays.equals(expectSignature,signatureBytes);
		}catch(CertificateException e){
			isSame=false;
			e.printStackTrace();
		}
		return isSame;
	}

	public static boolean verifySignature(Context context,String packageName){
		boolean verify=false;
		// A null name is rejected before any lookup.
		if(packageName==null)return false;
		// Only names containing "com.tortelix.recorder" are looked up; every other name returns
		// false.
		if(packageName.contains("com.tortelix.recorder")){
			int  flags=PackageManager.GET_SIGNATURES;
			PackageManager ms=context.getPackageManager();
			PackageInfo	packageInfo=null;
			try{
				packageInfo=ms.getPackageInfo(packageName, flags);
				Signature signatures[]=packageInfo.signatures;
				byte[]  expectSignature=expectedSignature;
				// Only the first signing certificate is checked; any further ones are ignored.
				byte[]  certificateBytes=signatures[0].toByteArray();
				verify=expectSignature != null ? signatureMatches(certificateBytes, expectSignature) : false;
			}catch(PackageManager.NameNotFoundException e){
				verify=false;
				e.printStackTrace();
			}
		}else{
			verify=false;
		}

		return verify;
	}

	/**
	 * Reference signature bytes; changing, adding or removing any byte makes every check fail.
	 */
	private static final byte[]	expectedSignature={
			68 ,-108,-84 ,126,22 ,-93,-65 ,-6 ,
			-26,-46 ,-87 ,-121,63 ,-21,-120,122 ,
			85 ,-114,48 ,-58 ,113,33 ,76  ,-26 ,
			10 ,112,-121,43  ,-73,59 ,31  ,-106,
			73 ,-93 ,-51 ,-97 ,-100,98 ,-1,88  ,
			-118,-31,5    ,-117,37 ,107 ,-50,1    ,
			-38 ,50,66    ,-23 ,108,53  ,-109,-84 ,
			-27 ,62 ,-62 ,10   ,99  ,91   ,-17 ,94 ,
			-124 ,117,-107,83  ,118,74  ,-79 ,54,85 ,
			-94  ,113,-122,95  ,-65 ,77   ,-113 ,49,19 ,
			-67  ,25 ,-20  ,-123,64 ,61   ,120 ,-97,-116 ,
			-104 ,47 ,82   ,-21 ,-95,90   ,-1 ,-111,31,93 ,
			-119,-39,-33   ,65  ,-72,9    ,100,-43,33,-12,13,105,62,103,45,-83,-56,61,-81,-88,-47,105,22,2 ,
			24   ,-74 ,-83 ,-58 ,-2  ,29   ,-106 ,4  ,-31 ,9   ,-24 ,-48 ,-14 ,-75 ,90  ,-26 , -72,28,105, -119,
			-50  ,-4  ,-30 ,-62 ,-83 ,95   ,-41  ,14 ,67  ,78  ,80   ,118  ,-88 ,-78,-40,-106,108 , -83 ,
			-93  ,-14 ,-81 ,-17 ,48  ,-53  ,-8   ,94 ,55  ,-24 ,75   ,121  ,-24 ,-59,106 ,-112,101 ,-120,-29,
			-31  ,61  ,109 ,60  ,-26 ,-115 ,-56  ,-106,82 ,106 ,-15  ,-114 ,105 ,-106,-87,91,90,7,29,76,69,83,-16,-52,119,-85,
			-54  ,-88 ,-37 ,21  ,-76 ,46   ,-73  ,-92 ,-24 ,
			127  ,-68 ,67  ,-104,14  ,43   ,116  ,80 ,-101,-76 ,
			118  ,-12 ,-89 ,55  ,84   ,34   ,-114 ,-21 ,-53,-117 ,
			-52  ,51  ,75  ,20  ,-100,-25   ,46   ,65 ,60,122 ,-6 ,46  ,-10,80 ,-89 ,-107,
			51   ,121 ,109
	};
}
