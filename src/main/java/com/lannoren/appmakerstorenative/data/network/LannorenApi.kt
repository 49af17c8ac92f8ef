/*
 * Declares the Retrofit 1 service interface for the app's backend. Each method pairs an HTTP verb
 * and a relative path with parameters bound by annotation, and Retrofit generates the
 * implementation that runs the request and converts the JSON reply into the declared return type.
 * App-scoped paths are assembled from the companion constants API_VERSION and APP_UID through
 * string templates, so both must stay compile-time constants. Every method returns its result
 * directly instead of taking a Callback, so each call blocks the calling thread and reports
 * network, HTTP-status and conversion failures by throwing RetrofitError. Session tokens and ids
 * are passed in by the caller on every request, so the interface holds no state of its own.
 */
package com.lannoren.appmakerstorenative.data.network

import com.lannoren.appmakerstorenative.data.entity.AppCredentials
import com.lannoren.appmakerstorenative.data.entity.CalendarDataModel
import com.lannoren.appmakerstorenative.data.entity.Captcha
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse
import com.lannoren.appmakerstorenative.data.entity.EventsAllAttendsResponse
import com.lannoren.appmakerstorenative.data.entity.EventsCheckGuestStatusResponse
import com.lannoren.appmakerstorenative.data.entity.EventsRefuseAttendResponse
import com.lannoren.appmakerstorenative.data.entity.PromoCarts
import com.lannoren.appmakerstorenative.data.entity.RequestAccessModel
import com.lannoren.appmakerstorenative.data.entity.SearchItem
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel
import com.lannoren.appmakerstorenative.data.entity.login.SignUpModel
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel
import com.lannoren.appmakerstorenative.data.entity.program.FormResult
import com.lannoren.appmakerstorenative.data.entity.program.Participation
import com.lannoren.appmakerstorenative.data.entity.program.Program
import com.lannoren.appmakerstorenative.data.entity.rpc.JsonRpcRequest
import com.lannoren.appmakerstorenative.data.entity.rpc.JsonRpcResponse
import com.lannoren.appmakerstorenative.data.gadget_item.RealmAparatItem
import com.lannoren.appmakerstorenative.data.gadget_item.RealmEventsItem
import com.lannoren.appmakerstorenative.data.gadget_item.RealmInformationItem
import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem
import com.lannoren.appmakerstorenative.data.network.request.CreateEmailListItemRequest
import com.lannoren.appmakerstorenative.data.realm.AppPublishData
import com.lannoren.appmakerstorenative.data.realm.Country
import com.lannoren.appmakerstorenative.data.realm.InfoRating
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.data.realm.RealmPromoContent
import com.lannoren.appmakerstorenative.data.realm.TakeAwayTabsGadgetItems
import com.lannoren.appmakerstorenative.data.user_realm.RealmUser
import com.lannoren.appmakerstorenative.gadgets.booking.BookingDayJson
import com.lannoren.appmakerstorenative.gadgets.forecast.model.ForecastItem
import com.lannoren.appmakerstorenative.gadgets.stamp.StampResponse
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayGadgetItemWrapper
import com.lannoren.appmakerstorenative.gadgets.take_away.payment.TakeAwayPaymentFragment
import com.lannoren.appmakerstorenative.gadgets.twitter.realm.TwitterResponse
import com.google.gson.JsonObject

import retrofit.http.Body
import retrofit.http.DELETE
import retrofit.http.Field
import retrofit.http.FieldMap
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.Headers
import retrofit.http.POST
import retrofit.http.PUT
import retrofit.http.Path
import retrofit.http.Query
import retrofit.http.QueryMap
import retrofit.mime.MultipartTypedOutput

/**
 * Every path below starts with a slash and names no host, so the scheme and host come from the
 * endpoint the RestAdapter is built with. Because these calls are synchronous, they must run off
 * the Android main thread, where network access throws NetworkOnMainThreadException.
 */
interface LannorenApi {
    /**
     * Both query values are nullable. Retrofit 1 leaves out a query parameter whose value is null,
     * so passing null for addedWidgetIds removes added_widget_ids from the URL instead of sending
     * it empty.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID.json")
    fun getAppContent(@Query("session_id") sessionId: String?,
                      @Query("added_widget_ids") addedWidgetIds: String?): RealmAppContent

    /**
     * The app is identified only by the path. With API_VERSION 17, the template expands to
     * /native/api/v17/apps/ followed by APP_UID and /status.json, and no query string is added.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/status.json")
    fun getAppStatusRequest(): RealmAppStatus

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget-id}.json")
    fun getGadget(@Path("gadget-id") gadgetId: Long, @QueryMap queryMap: Map<String, String>?): RealmGadget

    /**
     * Takes no arguments; the credentials returned depend only on the app segment of the path, and
     * the JSON reply is mapped onto AppCredentials.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/credentials.json")
    fun getAppCredentials(): AppCredentials

    /**
     * This path uses API_VERSION but not APP_UID, so it is the same for every app built from this
     * interface; the reply is unwrapped into Country.CountryList.
     */
    @GET("/native/api/v$API_VERSION/countries.json")
    fun getCountryItems(): Country.CountryList

    /**
     * This path lies outside the versioned /native/api tree, so neither API_VERSION nor APP_UID
     * affects it. Both listed headers are sent exactly as written, and a null apiSessionToken
     * drops the query parameter.
     */
    @GET("/api_captcha/new.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getCaptcha(@Query("api_session_token") apiSessionToken: String?): Captcha


    /*------------------------------------------- End User -------------------------------------------*/

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/end_users/me.json")
    fun getLoginUserItem(): RealmUser

    /**
     * Returns a raw Gson JsonObject instead of a typed model, so callers must read its fields by
     * name and handle missing keys themselves.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/end_users/me/check.json")
    fun isUserExists(): JsonObject

    /**
     * The LoginModel is serialized by the adapter's converter into the JSON request body, and a
     * successful reply is parsed into the same RealmUser type that getLoginUserItem returns.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/signin.json")
    fun endUserLogin(@Body loginModel: LoginModel): RealmUser

    /**
     * Sign-up and profile update share SignUpModel as the body. This one uses POST to signup.json,
     * while the update below uses PUT to me/update.json.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/signup.json")
    fun endUserSignUp(@Body loginModel: SignUpModel): RealmUser

    /**
     * Uses PUT on the me resource, so the user being changed is the one the session identifies,
     * not one named in the path or body.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/end_users/me/update.json")
    fun endUserUpdate(@Body loginModel: SignUpModel): RealmUser

    /**
     * The caller builds the JsonObject body. The Void return type means callers receive no
     * response model and learn of failure only through the thrown error.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/forgot_password.json")
    fun restorePassword(@Body body: JsonObject): Void

    /**
     * Same body and return shape as restorePassword; only the endpoint differs.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/reset_password.json")
    fun resetPassword(@Body body: JsonObject): Void

    /**
     * The provider segment is filled from the parameter named network. Retrofit 1 URL-encodes path
     * values by default, so reserved characters in the provider name are escaped and cannot add
     * extra path segments.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/end_users/authentications/link/{provider}.json")
    fun linkEndUserAuthentication(@Path("provider") network: String, @Body socialModel: SocialModel): SocialModel

    /**
     * DELETE with no body; the provider in the path is the only input, and the reply is parsed as
     * a SocialModel.
     */
    @DELETE("/native/api/v$API_VERSION/apps/$APP_UID/end_users/authentications/unlink/{provider}.json")
    fun unlinkEndUserAuthentication(@Path("provider") network: String): SocialModel

    /**
     * A successful reply is parsed into ErrorResponse as well. A non-2xx status does not come back
     * as a returned object; it surfaces as a thrown RetrofitError.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/request_access.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun requestAccess(@Body requestAccessModel: RequestAccessModel): ErrorResponse

    /**
     * Posts a caller-built JsonObject to me/confirm. The sibling confirmUserSms targets the deeper
     * me/confirm/sms path.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/me/confirm.json")
    fun requestNewSmsCode(@Body body: JsonObject): Void

    /**
     * Like requestNewSmsCode, this returns Void, so success is signalled only by the call
     * returning without throwing.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/me/confirm/sms.json")
    fun confirmUserSms(@Body body: JsonObject): Void

    /*------------------------------------------- Delivery Locations -------------------------------------------*/

    @POST("/native/api/v$API_VERSION/apps/$APP_UID/end_users/locations.json")
    fun createDeliveryLocation(@Body deliveryLocation: JsonObject): DeliveryLocation

    /**
     * Listing and creating share the locations.json path and differ only by verb (GET here, POST
     * above). The list reply is unwrapped into DeliveryLocation.DeliveryLocationList.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/end_users/locations.json")
    fun getDeliveryLocations(): DeliveryLocation.DeliveryLocationList

    /**
     * The id fills the path, and the JsonObject body carries the changed fields; the server's
     * updated copy is returned.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/end_users/locations/{id}.json")
    fun updateDeliveryLocation(@Path("id") id: Long, @Body deliveryLocation: JsonObject): DeliveryLocation

    /**
     * The reply to the DELETE is still parsed into a DeliveryLocation, so the server is expected
     * to return a location object.
     */
    @DELETE("/native/api/v$API_VERSION/apps/$APP_UID/end_users/locations/{id}.json")
    fun removeDeliveryLocation(@Path("id") id: Long): DeliveryLocation

    /*------------------------------------------- Gadget Info -------------------------------------------*/

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/datas/{item_id}.json")
    fun getInformationGadgetItem(@Path("gadget_id") gadgetId: Long,
                                 @Path("item_id") itemId: Long): RealmInformationItem

    /**
     * Requests exactly the same URL as getInformationGadgetItem; only the return type differs, so
     * the same reply is mapped onto RealmTakeAwayItem instead.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/datas/{item_id}.json")
    fun getTakeAwayGadgetItem(@Path("gadget_id") gadgetId: Long,
                              @Path("item_id") itemId: Long): RealmTakeAwayItem

    /**
     * Each filter is nullable, and null ones are left out of the query. For example, categoryId 5,
     * page 2 and everything else null produces only category_id=5&page=2. The search text goes
     * under the literal key search[text].
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/datas.json")
    fun getTakeAwayGadgetItems(@Path("gadget_id") gadgetId: Long,
                               @Query("category_id") categoryId: Long?,
                               @Query("page") page: Int?,
                               @Query("per_page") perPage: Int?,
                               @Query("search[text]") searchQuery: String?,
                               @Query("scope") allLevels: String?,
                               @Query("load") elementType: String?): TakeAwayGadgetItemWrapper

    /**
     * Fetches a single category of a gadget by id. The reply is parsed into the same
     * RealmTakeAwayItem type used for products.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/categories/{category_id}.json")
    fun getTakeAwaCategoryById(@Path("gadget_id") gadgetId: Long,
                               @Path("category_id") categoryId: Long): RealmTakeAwayItem

    /**
     * The sequence string becomes a whole path segment, so whatever value the caller passes
     * chooses the endpoint. A null perPage drops per_page from the query.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/categories/{category_id}/{next_or_prev}.json")
    fun getTakeAwayNextCategoryItems(@Path("gadget_id") gadgetId: Long,
                                     @Path("category_id") categoryId: Long,
                                     @Path("next_or_prev") sequence: String,
                                     @Query("per_page") perPage: Int?): RealmTakeAwayItem

    /**
     * Same next-or-previous scheme as the category variant, keyed by item id, with no paging
     * parameter.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/datas/{item_id}/{next_or_prev}.json")
    fun getTakeAwayNextItem(@Path("gadget_id") gadgetId: Long,
                              @Path("item_id") itemId: Long,
                              @Path("next_or_prev") sequence: String): RealmTakeAwayItem

    /**
     * Only the gadget id is needed; the reply is mapped onto TakeAwayTabsGadgetItems.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/tabs.json")
    fun getTakeAwayTabsItems(@Path("gadget_id") gadgetId: Long): TakeAwayTabsGadgetItems

    /**
     * Kotlin overload of the per-gadget getTakeAwayGadgetItems, resolved by its shorter parameter
     * list. It searches the app-wide ta_datas_search path with no gadget id, and returns the same
     * wrapper type.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/ta_datas_search.json")
    fun getTakeAwayGadgetItems(@Query("page") page: Int?,
                               @Query("per_page") perPage: Int?,
                               @Query("search[text]") searchQuery: String?
                               ): TakeAwayGadgetItemWrapper

    /**
     * Both ids are required path segments; the list comes back wrapped in
     * RealmAparatItem.RealmAparatItemsWrapper.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/aparat/channel/{channel_id}.json")
    fun getAparatVideos(@Path("gadget_id") gadgetId: Long,
                        @Path("channel_id") channelId: Long): RealmAparatItem.RealmAparatItemsWrapper

    /**
     * requestId is a non-null Long, so id is always sent; uuid is dropped from the query when
     * null.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/events/check_status.json")
    fun eventsCheckGuestStatus(@Path("gadget_id") gadgetId: Long,
                               @Query("id") requestId: Long,
                               @Query("uuid") uuid: String?): EventsCheckGuestStatusResponse.EventsCheckGuestStatusResponseList

    /**
     * The event id goes into the path, and the optional uuid goes into the query.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/events/{eventId}/attends.json")
    fun eventsAllAttends(@Path("gadget_id") gadgetId: Long,
                                        @Path("eventId") eventId: Long,
                                        @Query("uuid") uuid: String?): EventsAllAttendsResponse

    /**
     * POSTs to the guestlist collection to create an entry, and returns the created item.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/guestlist.json")
    fun createEventsItem(@Path("gadget_id") gadgetId: Long,
                         @Body body: JsonObject): RealmEventsItem

    /**
     * Updates an existing guestlist entry with a JSON body. updateEventsItemImage hits the same
     * URL with a multipart body.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/guestlist/{item_id}.json")
    fun updateEventsItem(@Path("gadget_id") gadgetId: Long,
                         @Path("item_id") itemId: Long,
                         @Body body: JsonObject): RealmEventsItem

    /**
     * Same URL and verb as updateEventsItem. The MultipartTypedOutput body supplies its own
     * multipart content type, which is how an image upload differs from the JSON update.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/guestlist/{item_id}.json")
    fun updateEventsItemImage(@Path("gadget_id") gadgetId: Long,
                         @Path("item_id") itemId: Long,
                         @Body body: MultipartTypedOutput): RealmEventsItem

    @FormUrlEncoded
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/events/create")
    fun eventsCreateAttendee(@Path("gadget_id") gadgetId: Long,
                             @FieldMap fields: Map<String, String>?): Void

    @FormUrlEncoded
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/events/refuse.json")
    fun eventsRefusedAttend(@Path("gadget_id") gadgetId: Long,
                            @Field("id") attendId: Long?,
                            @Field("uuid") uuid: String?): EventsRefuseAttendResponse

    /**
     * Creates an information item from a caller-built JSON body.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/information.json")
    fun createInformationItem(@Path("gadget_id") gadgetId: Long,
                             @Body body: JsonObject): RealmInformationItem

    /**
     * Updates use POST to an explicit update.json path rather than PUT on the item.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/information/{item_id}/update.json")
    fun updateInformationItem(@Path("gadget_id") gadgetId: Long,
                             @Path("item_id") itemId: Long,
                             @Body body: JsonObject): RealmInformationItem

    /**
     * Same URL as updateInformationItem, sending a multipart body instead of JSON.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/information/{item_id}/update.json")
    fun updateInformationItemImage(@Path("gadget_id") gadgetId: Long,
                                  @Path("item_id") itemId: Long,
                                  @Body body: MultipartTypedOutput): RealmInformationItem

    /**
     * The cart belongs to the session, so the token goes in the query on each request; a null
     * token drops the parameter.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart.json")
    fun takeAwayShowCartItems(@Path("gadget_id") gadgetId: Long,
                                        @Query("api_session_token") sessionToken: String?): TakeAwayOrder

    /**
     * The return type is nullable, so callers must handle a null result.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/midtrans/token.json")
    fun takeAwayGetMidtransToken(@Path("gadget_id") gadgetId: Long,
                              @Query("api_session_token") sessionToken: String?): TakeAwayPaymentFragment.MidtransResponse?

    // forms_gadget forms_gadget forms_gadget forms_gadget forms_gadget forms_gadget
    @FormUrlEncoded
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/form_editor/create_result.json")
    fun formEditorSendRequest(@Path("gadget_id") gadgetId: Long,
                              @FieldMap fields: Map<String, String>?): Void

    /**
     * year, month and day are nullable, and any null one is omitted from the query.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/booking/day.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getBooking(@Path("gadget_id") gadgetId: Long,
                                @Query("year") year: Int?,
                                @Query("month") month: Int?,
                                @Query("day") day: Int?): BookingDayJson

    /**
     * Returns Void, so the booking is confirmed only by the call finishing without a thrown error.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/booking/create.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun createBooking(@Path("gadget_id") gadgetId: Long,
                                @Body body: JsonObject): Void

    /**
     * TakeAwayAddToCartEntity is serialized as the JSON body, and the reply reports the cart
     * change.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/items.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun takeAwayAddToCart(@Path("gadget_id") gadgetId: Long,
                                @Body request: TakeAwayAddToCartEntity): TakeAwayAddToCartResponse

    /**
     * The product id moves into the path here, but the body type and the reply type match
     * takeAwayAddToCart.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/products/{product_id}/add.json")
    fun takeAwayAddToCartFast(@Path("gadget_id") gadgetId: Long,
                                  @Path("product_id") productId: Long,
                                  @Body request: TakeAwayAddToCartEntity): TakeAwayAddToCartResponse

    /**
     * This DELETE sends no body, so the session token travels in the query instead.
     */
    @DELETE("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/products/{product_id}/remove.json")
    fun takeAwayRemoveFromCartFast(@Path("gadget_id") gadgetId: Long,
                              @Path("product_id") productId: Long,
                              @Query("api_session_token") sessionToken: String?): TakeAwayAddToCartResponse

    /**
     * item_type selects the kind of cart entry being removed, and item_id identifies it within
     * that kind.
     */
    @DELETE("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/{item_type}/{item_id}.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun takeAwayRemoveItemFromCart(@Path("gadget_id") gadgetId: Long,
                                             @Path("item_type") itemType: String,
                                             @Path("item_id") itemId: Long,
                                             @Query("api_session_token") sessionToken: String?): ErrorResponse

    /**
     * Replaces cart contents with a single PUT body and returns Void.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart.json")
    fun takeAwayUpdateCartItems(@Path("gadget_id") gadgetId: Long,
                                        @Body entity: TakeAwayUpdateCartEntity): Void

    /**
     * Only Accept is fixed here, because form encoding sets the request's content type itself.
     * Null identifier or token fields are left out of the form.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/confirm.json")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun takeAwayConfirmPaypalOrder(@Path("gadget_id") gadgetId: Long,
                                   @Field("identifier") identifier: String?,
                                   @Field("api_session_token") sessionToken: String?): ErrorResponse

    /**
     * Reads the promo cart for the session given by the token, into PromoCarts.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/promo/carts.json")
    fun promoShowCartItems(@Path("gadget_id") gadgetId: Long,
                               @Query("api_session_token") sessionToken: String?): PromoCarts

    /**
     * Each of these cart actions posts only the session token as a form field and reads the reply
     * as ErrorResponse.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/request_invoice.json")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun takeAwayRequestInvoice(@Path("gadget_id") gadgetId: Long,
                               @Field("api_session_token") sessionToken: String?): ErrorResponse

    /**
     * Differs from takeAwayRequestInvoice only in the endpoint path.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/purchase/points.json")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun takeAwayPointsPurchase(@Path("gadget_id") gadgetId: Long,
                               @Field("api_session_token") sessionToken: String?): ErrorResponse

    /**
     * The Stripe token is sent as a form field next to the session token, and either one is
     * dropped when null.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/purchase/stripe.json")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun takeAwayStripePurchase(@Path("gadget_id") gadgetId: Long,
                               @Field("stripe_token") stripeToken: String?,
                               @Field("api_session_token") sessionToken: String?): ErrorResponse

    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/cart/process.json")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    fun takeAwayProcessOrder(@Path("gadget_id") gadgetId: Long,
                             @FieldMap fields: Map<String, String>): ErrorResponse

    /**
     * The order id in the path selects the order to copy, and the reply is the resulting
     * TakeAwayOrder.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/take_away/orders/{order_id}/reorder.json")
    fun takeAwayReorder(@Path("gadget_id") gadgetId: Long,
                        @Path("order_id") orderId: Long,
                        @Body jsonObject: JsonObject): TakeAwayOrder

    /* order screen stuff */

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/end_users/orders/period/{period}.json")
    fun getOrderHistory(@Path("period") period: String?): TakeAwayOrdersResponse

    /* search stuff */

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/datas_search.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getSearchItems(@Query("q[text]") query: String?): SearchItem.SearchItemsList

    /* program stuff */

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/datas.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getPrograms(@Path("gadget_id") gadgetId: Long): Program.ProgramsList

    /**
     * Same gadget as getPrograms, but reads the my_list subpath and returns the same list type.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/datas/my_list.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getUserPrograms(@Path("gadget_id") gadgetId: Long): Program.ProgramsList

    /**
     * Looks up a program by code passed as a query value; a null code is omitted from the query.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/datas/by_code.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getProgramByCode(@Path("gadget_id") gadgetId: Long,
                         @Query("code") code: String?): Program

    /**
     * The id goes in the path, and the optional code is passed as a query value.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/datas/{program_data_id}.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getProgramDetails(@Path("gadget_id") gadgetId: Long,
                          @Path("program_data_id") dataId: Long,
                          @Query("code") code: String?): Program

    /**
     * PUT with a JSON body moves the program to its next step and returns the resulting
     * Participation.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/datas/{program_data_id}/next_step.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun moveProgramToNextStep(@Path("gadget_id") gadgetId: Long,
                              @Path("program_data_id") dataId: Long,
                              @Body body: JsonObject): Participation

    /**
     * The participation id is declared nullable here, while the other participation routes take a
     * non-null Long.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/participations/{participation_id}.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getProgramParticipation(@Path("gadget_id") gadgetId: Long,
                              @Path("participation_id") participationId: Long?): Participation

    /**
     * Saving uses PUT and returns a FormResult; sendProgramFormResultsToUser below posts to the
     * same step with send_form.json and returns Void.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/participations/{participation_id}/steps/{step_id}/save_form.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun saveProgramStep(@Path("gadget_id") gadgetId: Long,
                        @Path("participation_id") participationId: Long,
                        @Path("step_id") stepId: Long,
                        @Body body: JsonObject): FormResult

    /**
     * Same participation and step ids as saveProgramStep, with a different verb, path ending and
     * result.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/program/participations/{participation_id}/steps/{step_id}/send_form.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun sendProgramFormResultsToUser(@Path("gadget_id") gadgetId: Long,
                                     @Path("participation_id") participationId: Long,
                                     @Path("step_id") stepId: Long,
                                     @Body body: JsonObject): Void

    /**
     * The placeholder is named added_widget_id, but it fills the position the other routes call
     * gadget_id, and the value comes from gadgetId.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{added_widget_id}/program/participations.json")
    @Headers("Accept: application/json", "Content-type: application/json")
    fun getProgramParticipations(@Path("added_widget_id") gadgetId: Long): Participation.ParticipationsList

    /* end program stuff */

    @GET("/proxy/twitter")
    fun getTwitterItemResponseList(@Query("twitter_api[path]") path: String?,
                                   @Query("twitter_api[params][screen_name]") screenName: String?): TwitterResponse.TwitterResponseList

    /**
     * Lies outside the versioned tree. The body is a JsonRpcRequest serialized as JSON, and the
     * reply is parsed as a JsonRpcResponse.
     */
    @POST("/pm_api/gcm_registration")
    fun registerForPushes(@Body rpcRequest: JsonRpcRequest): JsonRpcResponse

    /**
     * Versioned but not app-scoped. Latitude and longitude are passed as strings, so their format
     * is whatever the caller produces.
     */
    @GET("/native/api/v$API_VERSION/forecast/ten_days.json")
    fun getForecastItem(@Query("latitude") latitude: String?,
                        @Query("longitude") longitude: String?,
                        @Query("locale") locale: String?): ForecastItem

    // gadget stamp // gadget stamp // gadget stamp // gadget stamp // gadget stamp // gadget stamp // gadget stamp

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/stamp/items.json")
    fun getStampItems(@Path("gadget_id") gadgetId: Long,
                      @Query("session_id") sessionId: String?): StampResponse

    /**
     * stamp_data_id goes in the query even though the request also has a body.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/stamp/create.json")
    fun createStamp(@Path("gadget_id") gadgetId: Long,
                    @Query("stamp_data_id") id: Long,
                    @Query("session_id") sessionId: String?,
                    @Body body: JsonObject): StampResponse.StampCreate

    /**
     * Unlike createStamp, the stamp_data_id here is nullable, so a null id drops that query
     * parameter while the body is still sent.
     */
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/stamp/clear.json")
    fun clearStamp(@Path("gadget_id") gadgetId: Long,
                   @Query("stamp_data_id") id: Long?,
                   @Query("session_id") sessionId: String?,
                   @Body body: JsonObject): StampResponse.StampCreate

    // GADGET Calendar // GADGET Calendar // GADGET Calendar // GADGET Calendar // GADGET Calendar // GADGET Calendar

    @Headers("Accept: application/json", "Content-type: application/json")
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/calendar/datas.json")
    fun calendarListData(@Path("gadget_id") gadgetId: Long,
                         @Query("search[start_at]") startDate: String?,
                         @Query("search[end_at]") endDate: String?): CalendarDataModel.CalendarDataList

    /**
     * Reads one entry by a Long id, while the edit and delete routes take the same id as a String.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/calendar/datas/{calendar_data_id}.json")
    fun calendarGetData(@Path("gadget_id") gadgetId: Long,
                        @Path("calendar_data_id") calendarDataId: Long): CalendarDataModel.CalendarData

    /**
     * The CalendarDataModel is serialized as the JSON body and returned wrapped in CalendarData.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/calendar/datas.json")
    fun calendarCreateData(@Path("gadget_id") gadgetId: Long,
                           @Body calendarDataModel: CalendarDataModel): CalendarDataModel.CalendarData

    /**
     * Parameters are bound by their annotations, not by their order, so the body can come before
     * the path id.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/calendar/datas/{calendar_data_id}.json")
    fun calendarEditData(@Path("gadget_id") gadgetId: Long,
                         @Body calendarDataModel: CalendarDataModel,
                         @Path("calendar_data_id") calendarDataId: String): CalendarDataModel.CalendarData

    /**
     * The DELETE carries no body and returns Void.
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @DELETE("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/calendar/datas/{calendar_data_id}.json")
    fun calendarRemoveData(@Path("gadget_id") gadgetId: Long,
                           @Path("calendar_data_id") calendarDataId: String?): Void

    //gadget email // gadget email // gadget email // gadget email // gadget email // gadget email // gadget email

    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/email/datas.json")
    @FormUrlEncoded
    fun createEmailListItem(@Path("gadget_id") gadgetId: Long,
                            @Field("email_data[email]") email: String?): CreateEmailListItemRequest

    /**
     * PUT with a caller-built JsonObject and no response model.
     */
    @PUT("/native/api/v$API_VERSION/apps/$APP_UID/end_users/me/change_password.json")
    fun changePassword(@Body body: JsonObject): Void

    //gadget promo // gadget promo // gadget promo // gadget promo // gadget promo // gadget promo // gadget promo

    @GET("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/promo/datas.json")
    fun getPromoContent(@Path("gadget_id") gadgetId: Long): RealmPromoContent

    // ratting gadget information ratting gadget information ratting gadget information ratting gadget information

    @POST("/native/api/v$API_VERSION/apps/$APP_UID/gadgets/{gadget_id}/information/{item_id}/ratings/create.json")
    fun createRating(@Path("gadget_id") gadgetId: Long,
                     @Path("item_id") itemId: Long,
                     @Body body: JsonObject): InfoRating

    /**
     * App-scoped read for the Android platform segment of publish_datas, parsed into
     * AppPublishData.
     */
    @GET("/native/api/v$API_VERSION/apps/$APP_UID/publish_datas/android.json")
    fun getAppPublishData(): AppPublishData

    /**
     * Annotation arguments can only use compile-time constants, which is why the values placed
     * into paths are declared const.
     */
    companion object {
        /**
         * Changing this updates every path.
         */
        const val API_VERSION: Int = 17
        /**
         * Appears in every app-scoped path. Forecast, countries, captcha, twitter proxy and push
         * registration paths do not use it.
         */
        const val APP_UID = "YOUR_APP_UID"
        /**
         * Holds a full address with scheme and host, while every annotation path in this interface
         * is relative.
         */
        const val BASE_APPM_DOMAIN = "https://api.example/appm/YOUR_APP_UID"
        /**
         * Also a full address rather than a path, so it cannot be joined into the relative
         * templates above.
         */
        const val BASE_URL = "https://api.example"
        /**
         * Declared with val rather than const val, so it cannot appear in an annotation argument
         * such as a path template.
         */
        val BASE_HTTPS_URL = "https://builder.example"
    }
}
