/*
 * Retrofit interface for fetching a file from any full URL as a raw response body, streamed rather
 * than buffered whole.
 */
package com.ixvitro.health.api.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
	/**
	 * 下载文件的方法
	 *
	 * @param fileUrl 文件地址
	 */

	@Streaming              // 默认Retrofit会将所有的内容一次性写入内从，这个注解表示将内容以流写入内存，避免大文件OOM
	@GET
	Observable<ResponseBody> download(@Url String fileUrl);
}
