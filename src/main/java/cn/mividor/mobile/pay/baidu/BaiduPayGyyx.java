/*
 * Pays a GyyxPay order through BaiduWallet. pay builds a signed query string with createOrderInfo
 * and hands it to BaiduWallet.pay. The callback forwards the description to handlepayResult, which
 * finishes the host activity, extracts the status and reports completion, cancellation or an
 * exception to mPayListener. The MD5 signature covers the fields with goods names converted by
 * getUTF8toGBKString, plus the key. The string that is sent carries the same fields with GBK
 * URL-encoded names.
 */
package cn.mividor.mobile.pay.baidu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.pay.GyyxPay;
import com.baidu.wallet.BaiduWallet;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaiduPayGyyx extends GyyxPay {

	public BaiduPayGyyx(Activity context,String orderNo, String notifyUrl, String goodsName,
            String totalMoney, String gameOrder, GyyxListener payListener) {
		super(context,orderNo,notifyUrl,goodsName,totalMoney,gameOrder,payListener);
	}
	public BaiduPayGyyx(){
		
	}
    @Override
    public void pay() {
    	BaiduWallet.pay(mContext, createOrderInfo(), new BaiduWallet.PayCallBack() {
			public void onPayResult(int stateCode, String payDesc) {
				handlepayResult(stateCode, payDesc);
			}
		});
	}
    
    private void handlepayResult (int stateCode, String payDesc) {
		
		mContext.finish();
		
		String tradeStatus =  "statecode={";
		try {
			Log.d("GYYX_SDK","msg:"+payDesc);
			// The status is the text between "statecode={" and "};order_no=": the start index of
			// "statecode=" plus the 11-character length of "statecode={". Example:
			// "statecode={0};order_no=..." gives start 11, end 12 and status "0". If either marker
			// is missing, substring throws and the catch calls onException.
			int imemoStart = payDesc.indexOf("statecode=");
			imemoStart += tradeStatus.length();
			int imemoEnd = payDesc.indexOf("};order_no=");
			tradeStatus = payDesc.substring(imemoStart, imemoEnd);
			Bundle bundle =new Bundle();
			if("0".equals(tradeStatus)){
				Log.d("GYYX_SDK", "payDesc:"+payDesc);
				// Completion is reported only when checkSign returns 2; any other result shows a
				// toast and calls no listener.
				if (ResultChecker.checkSign(payDesc) == 2){
					bundle.putString("GameOrderNo",mGameOrder);
					bundle.putString("GyyxOrderNo",mOrderNo);
					// Double.valueOf throws on a non-numeric amount, which also ends in
					// onException.
					bundle.putDouble("RmbYuan", Double.valueOf(mTotalMoney));
					mPayListener.onComplete(bundle);
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				 }else{
					 Toast.makeText(mContext, "返回结果验签不通过", Toast.LENGTH_SHORT).show();
				 }
			}else if("1".equals(tradeStatus)){
				// Besides 0, only status 2 calls the listener; 1, 3 and 4 only show toasts, and
				// other values do nothing.
				Toast.makeText(mContext, "支付处理中", Toast.LENGTH_SHORT).show();
			}	
			else if("2".equals(tradeStatus)){
				mPayListener.onCancel();
			}	
			else if("3".equals(tradeStatus)){
				Toast.makeText(mContext, "不支持该种支付方式", Toast.LENGTH_SHORT).show();
			}	
			else if("4".equals(tradeStatus)){
				Toast.makeText(mContext, "无效的登陆状态", Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			Log.d("GYYX_SDK","Exception",e);
			mPayListener.onException(e);
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		}
		
	}
    
    private String createOrderInfo(){
        
        // movePointRight(2) multiplies by 100, and setScale(1, DOWN) truncates to one decimal
        // place, which guarantees a "." for the substring below. Example: "12.345" gives "1234.5"
        // and then newMoney "1234"; "6" gives "600.0" and then "600".
        String totalMoney = new BigDecimal(mTotalMoney).movePointRight(2).setScale(1, RoundingMode.DOWN).toPlainString();/*		金额*/
        String num = "1";/*商品数量 */
        String newMoney = totalMoney.substring(0,totalMoney.indexOf("."));
        
        Log.d("totalMoney", totalMoney);
        BigDecimal bigPrice = new BigDecimal(newMoney);
        BigDecimal bigNum =  new BigDecimal(num);
        // The quantity is fixed at 1, so total_amount equals newMoney.
        BigDecimal bigInterest =  bigPrice.multiply(bigNum);
        
        /*时间戳*/
        Date date = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        String orderCreateTime = sdf.format(date);
        // This copy is only signed, never sent; its names are the getUTF8toGBKString bytes decoded
        // with the platform default charset.
        StringBuffer orderInfo = new StringBuffer("currency=1&extra=");
		orderInfo.append("&goods_desc=").append(new String(getUTF8toGBKString(mGoodsName))).append("&goods_name=").append(new String(getUTF8toGBKString(mGoodsName))).
    	  append("&input_charset=1&order_create_time=").append(orderCreateTime).append("&order_no=").append(mOrderNo).append("&pay_type=2&return_url=").append(mNotifyUrl)
    	  .append("&service_code=1&sign_method=1&sp_no=").append(PartnerConfig.PARTNER_ID).append("&total_amount=").append(bigInterest).append("&version=2");
        
        // The copy that is sent has the same fields in the same order. If GBK encoding throws, it
        // keeps only what was appended before the failure.
        StringBuffer orderInfo1 = new StringBuffer("currency=1&extra=");
		try {
			orderInfo1.append("&goods_desc=").append(URLEncoder.encode(mGoodsName,"GBK")).append("&goods_name=").append(URLEncoder.encode(mGoodsName,"GBK")).
			  append("&input_charset=1&order_create_time=").append(orderCreateTime).append("&order_no=").append(mOrderNo).append("&pay_type=2&return_url=").append(mNotifyUrl)
			  .append("&service_code=1&sign_method=1&sp_no=").append(PartnerConfig.PARTNER_ID).append("&total_amount=").append(bigInterest).append("&version=2");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	  
        //加签
		String signed = BaiduMD5.toMD5(orderInfo.toString()+"&key="+PartnerConfig.MD5_PRIVATE);

		String result =orderInfo1.toString()+"&sign="+signed;
		Log.d("GYYX_SDK",result);
    	return result;
	}


    /**
     * Writes each char below 0x80 as one byte and every other char as three bytes of the form
     * 1110xxxx 10xxxxxx 10xxxxxx, taken from its 16 bits. The buffer is sized for three bytes per
     * char, then trimmed to the bytes written. Example: "a" gives one byte, and two non-ASCII
     * chars give six.
     */
    public static byte[] getUTF8toGBKString(String str) {
        int strlen=str.length();
        byte[] gbkBytes= new byte[strlen*3];
        int gpos=0;
        for(int i=0; i<strlen;i++) {
            int c=str.charAt(i);
            if(c<0x80 && c>=0) {
                gbkBytes[gpos++]=(byte)c;
            } else {
                //非ASCII字符按三字节编码: 1110xxxx-10xxxxxx-10xxxxxx
                byte high= (byte)(0xe0 | (c >> 12));
                byte middle= (byte)(0x80 | ((c >> 6) & 0x3f));
                byte low = (byte)(0x80 | (c & 0x3f));

                gbkBytes[gpos++]=high;
                gbkBytes[gpos++]=middle;
                gbkBytes[gpos++]=low;                   
            }                   
        }
        
        if(gpos==gbkBytes.length) {
            return gbkBytes;
        } else {
            byte[] sbs = new byte[gpos];
            System.arraycopy(gbkBytes, 0, sbs, 0, gpos);
            
            return sbs;
        }               
    }
}
