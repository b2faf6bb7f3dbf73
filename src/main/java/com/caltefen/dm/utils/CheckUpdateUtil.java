/*
 * Checks the server for a newer app version and offers to download it. checkUpdate gathers device
 * details from MusicApp into a CheckModel and sends it as JSON through WebRequestExcutor. The
 * callback closes the optional progress dialog and then either reports that the app is up to date
 * or asks the user to confirm a download. On confirmation, DownloadService is started with the
 * package URL and a file name built from the app name and the new version.
 */
package com.caltefen.dm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.caltefen.dm.R;
import com.caltefen.dm.model.CheckModel;
import com.caltefen.dm.model.CheckUpdateModel;
import com.caltefen.dm.model.UpdateModel;
import com.caltefen.dm.service.downMusic.DownloadService;
import com.caltefen.dm.ui.MusicApp;
import com.caltefen.dm.utils.json.JsonHelper;
import com.caltefen.dm.utils.webRequest.ICallBackExcute;
import com.caltefen.dm.utils.webRequest.WebRequestDTO;
import com.caltefen.dm.utils.webRequest.WebRequestExcutor;
import com.caltefen.dm.view.SweetAlertDialog;

public class CheckUpdateUtil {

	public static void checkUpdate(final Context context,
			final ProgressDialog pDialog) {

		CheckUpdateModel checkUpdateModel = new CheckUpdateModel();
		CheckModel checkModel = new CheckModel();
		// A failure while copying device details is only printed; the request is still sent with
		// whatever fields were set.
		try {
			// 用户机器信息
			checkUpdateModel.setSDK(MusicApp.Phone_SDK);
			checkUpdateModel.setModel(MusicApp.Phone_MANUFACTURER + "_"
					+ MusicApp.Phone_MODEL);
			checkUpdateModel.setRelease(MusicApp.Phone_RELEASE);
			checkUpdateModel.setPhone_IMEI(MusicApp.Phone_IMEI);
			checkUpdateModel.setPhone_PhoneNum(MusicApp.Phone_PhoneNum);
			checkUpdateModel
					.setPhone_SimSerialNumber(MusicApp.Phone_SimSerialNumber);
			checkUpdateModel.setPhone_SubscriberId(MusicApp.Phone_SubscriberId);

			checkModel.setVersion(MusicApp.versionCode);
			checkModel.setDeviceType("1");

			checkModel.setMachineStat(checkUpdateModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request uses method name "bh.sys.version.get" and version "1.0", with the
		// JSON-encoded CheckModel as its body.
		WebRequestExcutor.ThreadExcuteXutilsMethod(
				UpdateModel.class,
				new WebRequestDTO("bh.sys.version.get", "1.0", JsonHelper
						.encodeJson(checkModel),
						new ICallBackExcute<UpdateModel>() {

							@Override
							public void Excute(final UpdateModel updateModel) {
								if (pDialog != null) {
									pDialog.dismiss();
								}
								// A null model means there is no update. The notice appears only
								// when a progress dialog was passed, so calls without one stay
								// silent in that case.
								if (updateModel == null) {
									if (pDialog != null) {
										new SweetAlertDialog(context)
												.setTitleText("已是最近版本")
												.show();
									}

								} else {

									new SweetAlertDialog(context)
											.setTitleText("发现新版本")
											.setContentText(
													updateModel.getContent())
											.setCancelText("取消")
											.showCancelButton(true)
											.setCancelClickListener(
													new SweetAlertDialog.OnSweetClickListener() {

														@Override
														public void onClick(
																SweetAlertDialog sweetAlertDialog) {
															sweetAlertDialog
																	.dismiss();

														}
													})
											.setConfirmText("确定")
											.setConfirmClickListener(
													new SweetAlertDialog.OnSweetClickListener() {

														@Override
														public void onClick(
																SweetAlertDialog sweetAlertDialog) {
															sweetAlertDialog
																	.dismiss();
															Intent intent = new Intent(
																	context,
																	DownloadService.class);
															try {
																intent.putExtra(
																		"url",
																		updateModel
																				.getUrl());
																// The file name is the app name followed by the
																// version and ".apk"; for example, "Music" and "2.1"
																// give "Music2.1.apk".
																intent.putExtra(
																		"fileName",
																		context.getString(R.string.app_name)
																				+ updateModel
																						.getUpdateVersion()
																				+ ".apk");
																context.startService(intent);
															} catch (Exception e) {
																e.printStackTrace();
															}

														}
													}).show();
								}

							}

							@Override
							public void ErrorExcute(int errorCode,
									String errorText) {
								// After the base error handling runs, the progress dialog is
								// closed so it does not stay open after a failed request.
								super.ErrorExcute(errorCode, errorText);
								if (pDialog != null) {
									pDialog.dismiss();
								}
							}// End ErrorExcute
						})
		);// End WebRequestExcutor
	}//End checkUpdate

}// End class
