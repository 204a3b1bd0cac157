/*
 * Asks a server for a CSRF token by sending a request whose token header is set to Fetch, then
 * reports the token header and response cookies as one result row. handle reads the url and
 * header-name parameters, loads the context, clears any stored X-CSRF-Token header, appends the
 * connection's custom URL parameters, and sends the request. It scans the response headers for the
 * token and joins the cookies into one string. It stores the cookies and, on success, also saves
 * the token and cookie in the connection properties for later requests.
 */
package JalraNex;

import java.util.Enumeration;
import java.util.Hashtable;

public class CsrfTokenFetcher extends BaseRequestHandler implements QueryHandler
	{
	@Override
	public void handle(RequestContext context) throws RequestException
		{
		String csrfHeader = "";
		String csrfToken = "";
		String cookie = "";
		String url = context.getParameter("url");
		// The header name falls back to X-CSRF-Token when the tokenheader parameter is null or
		// empty.
		String tokenHeaderName = StringUtil.isNullOrEmpty(context.getParameter("tokenheader")) ? "X-CSRF-Token" : context.getParameter("tokenheader");

		context.getRequest().setRawMode(true);

		ConnectionProperties connectionProperties = (ConnectionProperties)context.getAttribute("connection");
		loadContext(context);
		
		if (StringUtil.isNullOrEmpty(url)) 
			{
			url = connectionProperties.get("url");
			}

		int numNameKeys = settings.count("header:name");

		// Only the first stored header named exactly X-CSRF-Token is cleared, together with the
		// value at the same index, so an old token is not sent with the Fetch request.
		for (int i = 0; i < numNameKeys; i++) 
			{
			if (settings.get("header:name", i).equals("X-CSRF-Token")) 
				{
				settings.set("header:name", null, i);
				settings.set("header:value", null, i);
				break;
				}
			}

		String customUrlParams = connectionProperties.get("customurlparams");
		String requestUrl = appendParams(url, customUrlParams);
		
		HttpRequest request = new HttpRequest(settings, connectionProperties.getOptions());
		
		request.setUrl(requestUrl);
		request.setHeader(tokenHeaderName, "Fetch");
		// JSESSIONID is removed from the request cookies, so this request goes out without that
		// session cookie.
		request.getCookies().remove("JSESSIONID");

		WebRequest webRequest = new WebRequest(request);

		webRequest.send();

		Hashtable<String, Object> headers = webRequest.getResponseHeaders();
		Hashtable<String, Object> cookies = webRequest.getResponseCookies();
		Enumeration<String> headerKeys = headers.keys();
		String headerKey;

		while (headerKeys.hasMoreElements()) 
			{
			headerKey = headerKeys.nextElement();

			// Header names match ignoring case and by prefix; the first match wins, and Hashtable
			// key order is unspecified.
			if (headerKey.toLowerCase().startsWith(tokenHeaderName.toLowerCase())) 
				{
				csrfHeader = tokenHeaderName + ": " + headers.get(headerKey).toString();
				csrfToken = headers.get(headerKey).toString();
				break;
				}
			}

		Enumeration<String> cookieKeys = cookies.keys();
		String cookieKey;
		String cookieValue;
		int pos;

		while (cookieKeys.hasMoreElements()) 
			{
			cookieKey = cookieKeys.nextElement();
			cookieValue = cookies.get(cookieKey).toString();

			// Cookie attributes are cut at the first semicolon, e.g. "abc; Path=/" keeps "abc";
			// pairs are then joined with "; ".
			if ((pos = cookieValue.indexOf(";")) > -1)
				{
				cookieValue = cookieValue.substring(0, pos);
				}

			if (!StringUtil.isNullOrEmpty(cookie))
				{
				cookie += "; ";
				}

			cookie += (cookieKey + "=" + cookieValue);
			}

		ContextStore.storeCookies(cookie, settings);

		// Success needs either a token header or at least one cookie; the row is committed in both
		// cases.
		if (StringUtil.isNullOrEmpty(csrfHeader) && StringUtil.isNullOrEmpty(cookie)) 
			{
			context.setValue("success", "False");
			}
		else
			{
			context.setValue("success", "True");
			context.setValue("csrftoken", csrfHeader);
			context.setValue("cookie", cookie);

			connectionProperties.set("_sapcsrftoken", csrfToken);
			connectionProperties.set("_sapcookie", cookie);
			}
		
		context.commitRow();
		}
	@Override
	public String getQuery()
		{
		return "";
		}
	/**
	 * Returns url unchanged when params is null or empty; otherwise any existing query after '?'
	 * is added first and params after it.
	 */
	private String appendParams(String url, String params) throws RequestException 
		{
		if (StringUtil.isNullOrEmpty(params))
				return url;

			UrlBuilder builder;

			if (url.indexOf('?') > -1)
				{
				String[] pieces = StringUtil.split(url, "?");

				builder = new UrlBuilder(pieces[0]);
				builder.addQueryString(pieces[1]);
				}
			else
				{
				builder = new UrlBuilder(url);
				}

			builder.addQueryString(params);

			return builder.toUrl(false);
		}
	}
