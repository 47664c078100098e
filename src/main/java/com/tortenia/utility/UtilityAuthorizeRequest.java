/*
 * Sends HTTP requests that, when the server answers that the user is not logged in, run one
 * authorization request and then retry the original request once. Subclasses supply the
 * authorization URL and store the credentials from a successful authorization response. They may
 * also rewrite every outgoing URL through prepareUrl. The synchronous request and authorization
 * methods do the actual work. asyncRequest packs its arguments into AsyncRequest and runs request
 * on an AsyncTask in the background, attaches the caller's state and passes the response through
 * the handler's onPrepareResponse. The handler then receives the result in onPostExecute.
 */
package com.tortenia.utility;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

// abstract class UtilityAuthorizeRequest: Класс выполняет http запросы с авторизацией
public abstract class UtilityAuthorizeRequest {
	/**
	 * Set only by the constructor, which rejects null with NullPointerException.
	 */
	private Context m_context = null;
	public UtilityAuthorizeRequest(Context context) {
		if (context == null)
			throw new NullPointerException();
			
		m_context = context;
	}
	
	// Функция метод возвращает адрес запроса аутентификации
	public abstract UtilityUrl getAuthorizationUrl();
		
	// Функция устанавливает данные аутентификации
	public abstract void setAuthorization(UtilityResponse response);
			
	// Функция возвращает адрес запроса
	public UtilityUrl prepareUrl(UtilityUrl url) {
		// Both request and authorization send their URL through this hook, so an override changes
		// ordinary and authorization calls alike.
		return url;
	}

	// Функция возвращает контекст
	public Context getContext() {
		return m_context;
	}
	
	// Функция http запрса с авторизацией и без авторизации
	public void asyncRequest(UtilityUrl url, IUtilityAuthorizeRequestHandler handler) {
		// Defaults to allowing authorization, and the shorter overload passes a null state.
		asyncRequest(url, true, handler);
	}
	public void asyncRequest(UtilityUrl url, Boolean canAuthorization, IUtilityAuthorizeRequestHandler handler) {
		asyncRequest(url, canAuthorization, handler, null);
	}
	public void asyncRequest(UtilityUrl url, Boolean canAuthorization, IUtilityAuthorizeRequestHandler handler, Object state) {
		// Only the handler is checked. A null url makes request return null, and the handler's
		// onPostExecute then receives null.
		if (handler == null)
			throw new NullPointerException();
			
		internalAsyncRequest(new AsyncRequest(url, canAuthorization, handler, state));
	}		
	public UtilityResponse request(String url, JSONObject json, Boolean canAuthorization) {
		// Turns the string address into a POST request carrying the JSON body.
		UtilityUrl urlObject = new UtilityUrl(url);
		urlObject.setIsPostType(true);
		urlObject.addJsonData(json);
		return request(urlObject, canAuthorization);
	}
	public UtilityResponse request(UtilityUrl url) {
		return request(url, true);
	}
	public UtilityResponse request(UtilityUrl url, Boolean canAuthorization) {
		UtilityResponse response = null;
		if (url != null) {
			// отправить запрос по вычисленному адресу и разобрать ответ
			Utility.log(String.format("Http request: %s", url.getUrl()));
			// If parseResponse yields null, the method returns null without logging a response or
			// trying authorization.
			String responseResult = Utility.httpRequest(prepareUrl(url));
			response = Utility.parseResponse(responseResult);
			if (response != null) {
				// обработать ответ
				response.setUrl(url);
				Utility.log(String.format("Http response: %s -> %s", response.getResult(), responseResult));
				// Only the UserIsNotLogged result triggers authorization; any other result is
				// returned as parsed.
				if (response.getResult() == UtilityResponseTypes.UserIsNotLogged) {
					// сервер требует авторизации запроса
					if (canAuthorization != null && canAuthorization) {
						Utility.log("Http request authorization...");
						// выполнить запрос на авторизацию
						UtilityResponse authrizationResponse = authorization(getAuthorizationUrl());
						// The retry passes false, so one call performs at most one authorization.
						// If the server still reports UserIsNotLogged, that second response is
						// returned. If authorization fails or returns null, the first
						// UserIsNotLogged response is returned.
						if (authrizationResponse != null && authrizationResponse.getResult() == UtilityResponseTypes.Success)
							// запросить ещё раз
							response = request(url, false);
					} else
						// повторная авторизация запроса не разрешена
						Utility.log("Http request can not repeat...");
				}
			}
		}

		return response;
	}	
	// Функция выполняет запрос на авторизацию и возвращает результат
	public UtilityResponse authorization(UtilityUrl url) {
		UtilityResponse response = null;
		if (url != null) {
			// отправить запрос по вычисленному адресу и разобрать ответ
			Utility.log(String.format("Http authorization request: %s", url.getUrl()));
			String responseResult = Utility.httpRequest(prepareUrl(url));
			response = Utility.parseResponse(responseResult);
			if (response != null) {
				// обработать ответ
				response.setUrl(url);
				Utility.log(String.format("Http authorization response: %s -> %s", response.getResult(), responseResult));
				// setAuthorization runs before this method returns, so the retry in request
				// already sees the new authentication data.
				if (response.getResult() == UtilityResponseTypes.Success)
					// установить данные аутентификации
					setAuthorization(response);
			}
		}

		return response;
	}	
	
	// Функция асинхронного запроса
	private void internalAsyncRequest(AsyncRequest request) {
		if (request != null) {
			// создать и запустить задачу http запроса
			AsyncRequestTask task = new AsyncRequestTask();
			// A fresh task is created for every call, because an AsyncTask instance can be
			// executed only once.
			task.execute(request);
		}
	}
	private class AsyncRequest {
		private Object m_state = null;
		private UtilityUrl m_url = null;
		private Boolean m_canAuthorization = null;
		private IUtilityAuthorizeRequestHandler m_handler = null;
		
		public AsyncRequest(UtilityUrl url, Boolean canAuthorization, IUtilityAuthorizeRequestHandler handler, Object state) {
			m_url = url;
			m_canAuthorization = canAuthorization;
			m_handler = handler;
			m_state = state;
		}
		public Object getState() {
			return m_state;
		}
		public Boolean getCanAuthorization() {
			return m_canAuthorization;
		}
		public UtilityUrl getUrl() {
			return m_url;
		}
		public IUtilityAuthorizeRequestHandler getHandler() {
			return m_handler;
		}
	}

	// Функция завершения асинхронного запроса
	private UtilityResponse internalPrepareResponse(UtilityResponse response, IUtilityAuthorizeRequestHandler handler) {
		// A null response skips onPrepareResponse and is passed on unchanged as null.
		if (response != null && handler != null) {
			return handler.onPrepareResponse(response);
		} else
			return response;
	}
	private void internalAsyncResponse(AsyncResponse response) {
		if (response != null) {
			IUtilityAuthorizeRequestHandler handler = response.getHandler();
			if (handler != null)
				handler.onPostExecute(response.getResponse());
		}
	}
	private class AsyncResponse {
		private UtilityResponse m_response = null;
		private IUtilityAuthorizeRequestHandler m_handler = null;
		private Object m_state = null;

		public AsyncResponse(UtilityResponse response, IUtilityAuthorizeRequestHandler handler, Object state) {
			m_response = response;
			m_handler = handler;
			m_state = state;
		}
		public Object getState() {
			return m_state;
		}
		public UtilityResponse getResponse() {
			return m_response;
		}
		public void setResponse(UtilityResponse response) {
			m_response = response;
		}
		public IUtilityAuthorizeRequestHandler getHandler() {
			return m_handler;
		}
	}
	
	// Класс асинхронного запроса
	private class AsyncRequestTask extends AsyncTask<AsyncRequest, Void, AsyncResponse> {
		@Override
		protected AsyncResponse doInBackground(AsyncRequest... params) {
			// получить входные параметры
			if (params.length == 1) {
				// получить параметры запроса
				AsyncRequest request = params[0];
				// выполнить http запрос
				UtilityResponse response = request(request.getUrl(), request.getCanAuthorization());
				// The caller's state goes onto the response itself so the handler can match the
				// result to its call.
				if (response != null)
					response.setState(request.getState());
					
				AsyncResponse asyncResponse = new AsyncResponse(response, request.getHandler(), request.getState());
				// onPrepareResponse runs on the background thread, and its return value replaces
				// the response the handler finally receives.
				asyncResponse.setResponse(internalPrepareResponse(asyncResponse.getResponse(), asyncResponse.getHandler()));

				return asyncResponse;
			} else
				return null;
		}
		
		/**
		 * AsyncTask calls this on the main thread after doInBackground, so the handler's
		 * onPostExecute runs there too.
		 */
		@Override
		protected void onPostExecute(AsyncResponse result) {
			// завершить запрос
			internalAsyncResponse(result);
		}
	}
}
