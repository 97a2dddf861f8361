package com.dream.synclearning.http;

import org.json.JSONObject;

/**
 * Holder for the callback interface only; it has no state or behaviour of its own.
 */
public class VelleyCallBack {
    
    /**
     * 服务器返回数据回调接口
     * 
     */
    public interface ICallBack {
        /**
         * 当服务器返回数据时通过此方法进行处理
         * 
         * @param responJson 服务器的返回数据
         */
        public void onResponse(JSONObject responJson);
        
        /**
         * 当服务器发生错误时通过此方法处理
         * 
         * @param errorCode 错误码
         * @param errorInfo 错误字符串
         */
        public void onError(int errorCode, String errorInfo);
    }   
}
