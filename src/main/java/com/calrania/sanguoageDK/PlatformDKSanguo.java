/*
 * Concrete adapter. Login success posts LOGIN_SUCCESS to Sanguo's mHandler. showGamePage loads
 * Sanguo's url into its web view and shows that view. The seven-argument pay builds a PayOrderInfo
 * from the serial and amount, starts BDGameSDK.pay and toasts text chosen by the result code. The
 * single-argument pay and the fail and cancel hooks are empty.
 */
package com.calrania.sanguoageDK;

import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class PlatformDKSanguo extends PlatformDK {
	
	

	@Override
	public void pay(String nowsn)
	{
		    
	}
	@Override
	public void loginSucess()
	{
		// The event is handed to Sanguo as an empty message rather than handled here.
		Sanguo.instance.mHandler.sendEmptyMessage(Sanguo.LOGIN_SUCCESS);	
	}
	
	public void showGamePage()
	{
		Sanguo.instance.mWebView.loadUrl(Sanguo.instance.url);
		Sanguo.instance.setContentView(Sanguo.instance.mWebView);
	}
	
	@Override
	public void loginFail()
	{
		
	}
	
	@Override
	public void loginCancel()
	{
		
	}

	@Override
	public void pay(String sn, String ptid, String uid, String token,
			String epid, String amount, String xianshi) {
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		//The order number  
		payOrderInfo.setCooperatorOrderSerial(sn);
		//The product name 
		payOrderInfo.setProductName("");
		//The total price, in cents 
		payOrderInfo.setTotalPriceCent(Long.parseLong(amount) * 100);
		//The exchange ratio 
		payOrderInfo.setRatio(10);
		//The additional information of cp, returned intact in the callback 
		payOrderInfo.setExtInfo("");
		BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {

		@Override
		    public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
		        String resultStr = "";
		        // Codes 0 and -31 show resultDesc, -32 shows a fixed message, and -30 or any other
		        // code leaves resultStr empty.
		        switch (resultCode) {
		        case 0:
		        	resultStr = "" + resultDesc;
		            break;
		        case -30:
		            resultStr = "";
		            break;
		        case -31:
		            resultStr = "" + resultDesc;
		            break;
		        case -32:
		        	resultStr = "\u8ba2\u5355\u5df2\u7ecf\u63d0\u4ea4\uff0c\u652f\u4ed8\u7ed3\u679c\u672a\u77e5";
		            break;
		        default:
		            break;
		        }

		        // A toast is shown for every result code, even when its text is empty.
		        Toast.makeText(Sanguo.instance, resultStr, Toast.LENGTH_LONG).show();
		    }
		});	
	}
		
}
