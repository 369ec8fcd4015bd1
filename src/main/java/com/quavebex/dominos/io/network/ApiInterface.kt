/*
 * Declares the remote HTTP endpoints the app calls, and Retrofit generates an implementation that
 * turns each annotated method into a request. The path template and the @Path, @Header and @Body
 * parameters build the request, and the return type decides how the caller gets the result. Most
 * methods return Deferred, which works only if the Retrofit instance has a call adapter that
 * produces Deferred; callers await it inside a coroutine. The methods that return Call send
 * nothing until they are executed or enqueued. Several paths are shared by more than one method,
 * which differ only in the HTTP method or in the model the response is decoded into.
 */
package com.quavebex.dominos.io.network

import com.quavebex.dominos.io.models._base.BaseResponse
import com.quavebex.dominos.io.models.address.MyAddressesResponse
import com.quavebex.dominos.io.models.address.stores.BaseStoresResponse
import com.quavebex.dominos.io.models.address.stores.StoresResponse
import com.quavebex.dominos.io.models.address.stores.StoresTimeResponse
import com.quavebex.dominos.io.models.adyen.cards.AdyenCardRequest
import com.quavebex.dominos.io.models.adyen.cards.AdyenPaymentMethodsResponse
import com.quavebex.dominos.io.models.adyen.payment.DeleteAdyenPaymentRequest
import com.quavebex.dominos.io.models.auth.AuthResponse
import com.quavebex.dominos.io.models.auth.AutoSignInResponse
import com.quavebex.dominos.io.models.auth.ConsentResponse
import com.quavebex.dominos.io.models.auth.ForgotPasswordRequest
import com.quavebex.dominos.io.models.auth.RenewPassWordRequest
import com.quavebex.dominos.io.models.auth.SignInRequest
import com.quavebex.dominos.io.models.auth.SignInResponse
import com.quavebex.dominos.io.models.auth.SignRenewPasswordResponse
import com.quavebex.dominos.io.models.auth.SignUpRequest
import com.quavebex.dominos.io.models.auth.SignUpResponse
import com.quavebex.dominos.io.models.auth.SocialSignInRequest
import com.quavebex.dominos.io.models.auth.SocialSignResponse
import com.quavebex.dominos.io.models.auth.SocialSignUpRequest
import com.quavebex.dominos.io.models.auth.UpdateTermsRequest
import com.quavebex.dominos.io.models.auth.ValidateAuthRequest
import com.quavebex.dominos.io.models.auth.ValidateAuthResponse
import com.quavebex.dominos.io.models.auth.VerificationResponse
import com.quavebex.dominos.io.models.auth.VerifyRequest
import com.quavebex.dominos.io.models.banners.BannersResponse
import com.quavebex.dominos.io.models.basket.AfmDataResponse
import com.quavebex.dominos.io.models.basket.Basket
import com.quavebex.dominos.io.models.basket.BasketResponse
import com.quavebex.dominos.io.models.basket.CalculatedResponse
import com.quavebex.dominos.io.models.basket.CreatedOrder
import com.quavebex.dominos.io.models.basket.Invoice
import com.quavebex.dominos.io.models.basket.InvoiceResponse
import com.quavebex.dominos.io.models.basket.InvoiceVatRequest
import com.quavebex.dominos.io.models.basket.UpSellCheckOutResponse
import com.quavebex.dominos.io.models.config.ConfigurationResponse
import com.quavebex.dominos.io.models.creditCard.XECardsResponse
import com.quavebex.dominos.io.models.dsk.DskResponse
import com.quavebex.dominos.io.models.everyPay.EveryPayPayPalResponse
import com.quavebex.dominos.io.models.everyPay.IrisRequest
import com.quavebex.dominos.io.models.game.GameCodeRequest
import com.quavebex.dominos.io.models.game.GameResponse
import com.quavebex.dominos.io.models.history.HistoryResponse
import com.quavebex.dominos.io.models.history.ReorderRequest
import com.quavebex.dominos.io.models.history.ReorderResponse
import com.quavebex.dominos.io.models.jcc.JccResponse
import com.quavebex.dominos.io.models.libra.GateWayRequest
import com.quavebex.dominos.io.models.libra.LibraResponse
import com.quavebex.dominos.io.models.loyalty.LoyaltyCounterResponse
import com.quavebex.dominos.io.models.loyalty.LoyaltyHistoryResponse
import com.quavebex.dominos.io.models.loyalty.LoyaltyReferralCodeResponse
import com.quavebex.dominos.io.models.menu.Menu
import com.quavebex.dominos.io.models.mypos.AddMyPosCardRequest
import com.quavebex.dominos.io.models.mypos.DeleteMyPosCardRequest
import com.quavebex.dominos.io.models.mypos.MyPosResponse
import com.quavebex.dominos.io.models.mypos.ValidateMyPos
import com.quavebex.dominos.io.models.notification.DeviceRequest
import com.quavebex.dominos.io.models.profile.AddEveryPayCardRequest
import com.quavebex.dominos.io.models.profile.DeleteAdyenCardsResponse
import com.quavebex.dominos.io.models.profile.DeleteEveryPayCardRequest
import com.quavebex.dominos.io.models.profile.EveryPayPaymentMethodsResponse
import com.quavebex.dominos.io.models.profile.PagesResponse
import com.quavebex.dominos.io.models.profile.ProfileAddAddressResponse
import com.quavebex.dominos.io.models.profile.ProfileAddCardResponse
import com.quavebex.dominos.io.models.profile.ProfileAddress
import com.quavebex.dominos.io.models.profile.ProfileAddressesListResponse
import com.quavebex.dominos.io.models.profile.ProfileCouponResponse
import com.quavebex.dominos.io.models.profile.ProfileDeleteAddressResponse
import com.quavebex.dominos.io.models.profile.ProfileDeleteCardResponse
import com.quavebex.dominos.io.models.profile.ProfileDeleteResponse
import com.quavebex.dominos.io.models.profile.ProfileDetail
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateRequest
import com.quavebex.dominos.io.models.profile.ProfileDetailUpdateResponse
import com.quavebex.dominos.io.models.profile.ProfileStoreCoordRequest
import com.quavebex.dominos.io.models.profile.ProfileUpdateAddressResponse
import com.quavebex.dominos.io.models.profile.StoreByCoords
import com.quavebex.dominos.io.models.sbis.SBISBillingAddressResponse
import com.quavebex.dominos.io.models.sbis.SBISCardsResponse
import com.quavebex.dominos.io.models.sbis.SBISDeleteCardResponse
import com.quavebex.dominos.io.models.sbis.SBISResponse
import com.quavebex.dominos.io.models.sbis.SBISValidateResponse
import com.quavebex.dominos.io.models.sbis.SbisDeleteCardRequest
import com.quavebex.dominos.io.models.tracker.ActiveOrder
import com.quavebex.dominos.io.models.tracker.OrderResponse
import com.quavebex.dominos.io.models.web.WebLawsResponse
import com.quavebex.dominos.io.models.xmoney.XMoneyRequest
import com.quavebex.dominos.io.models.xmoney.XMoneyResponse

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * No path here starts with a slash, so Retrofit appends each one to the whole base URL, including
 * any path segment the base URL ends with; a leading slash would resolve from the host root
 * instead.
 */
interface ApiInterface {

    /**
     * The type argument fills the {type} segment and is URL-encoded, so a value that contains a
     * slash becomes %2F and stays inside one segment instead of adding a path level.
     */
    @GET("api/sideMenuPage/{type}")
    fun getLawsAsync(@Path("type") type: String): Deferred<WebLawsResponse>

    /**
     * If no call adapter produces Deferred, Retrofit throws when a Deferred method like this one
     * is called, not when the interface is created, unless the builder validates eagerly.
     */
    @GET("api/banners")
    fun getBannersAsync(): Deferred<BannersResponse>

    @GET("api/pages")
    fun getPagesAsync(): Deferred<PagesResponse>

    @GET("api/store/notifications")
    fun getStoreMessagesAsync(): Deferred<BaseStoresResponse>

    /**
     * Uses the same notifications resource as getStoreMessagesAsync, narrowed to one store by an
     * extra segment; both decode into BaseStoresResponse.
     */
    @GET("api/store/notifications/{store_id}")
    fun getStoresMessagesAsync(@Path("store_id") storeId: String): Deferred<BaseStoresResponse>

    @POST("api/customer/forgot")
    fun forgotPasswordAsync(@Body request: ForgotPasswordRequest): Deferred<AuthResponse>

    @PUT("api/customer")
    fun profileDetailUpdateAsync(@Body request: ProfileDetailUpdateRequest): Deferred<ProfileDetailUpdateResponse>

    @POST("api/customer/game/play")
    fun playGameAsync(@Body request: GameCodeRequest): Deferred<GameResponse>

    @GET("api/customer/order/check_last_order")
    fun getActiveOrdersAsync(): Deferred<ActiveOrder>

    /**
     * getLastOrders and reorder have no Async suffix but return Deferred like the rest, so they
     * are awaited the same way.
     */
    @GET("api/customer/archive")
    fun getLastOrders(): Deferred<HistoryResponse>

    @GET("api/customer/order/status")
    fun getOrderStatusAsync(): Deferred<OrderResponse>

    @POST("api/store/reorder")
    fun reorder(@Body request: ReorderRequest): Deferred<ReorderResponse>

    @GET("api/v2/config")
    fun getConfigAsync(): Deferred<ConfigurationResponse>

    @POST("api/customer/register")
    fun signUpAsync(@Body request: SignUpRequest): Deferred<SignUpResponse>

    @GET("api/customer")
    fun getProfileDetailAsync(): Deferred<ProfileDetail>

    @GET("api/customer/coupons")
    fun getCouponsAsync(): Deferred<ProfileCouponResponse>

    @GET("api/customer/loyalty/history")
    fun getLoyaltyHistoryAsync(): Deferred<LoyaltyHistoryResponse>

    @GET("api/customer/loyalty/counters")
    fun getLoyaltyCountersAsync(): Deferred<LoyaltyCounterResponse>

    @GET("api/customer/loyalty/referral_code")
    fun getLoyaltyReferralCodeAsync(): Deferred<LoyaltyReferralCodeResponse>

    @POST("api/customer/renew_password")
    fun signRenewPassWordAsync(@Body request: RenewPassWordRequest): Deferred<SignRenewPasswordResponse>

    /**
     * This method and getPaymentMethodsAsync send the same GET to the same path with the same
     * header; only the model that the JSON is decoded into differs. The Sandbox header is a
     * non-null String, so it is sent on every call.
     */
    @GET("api/customer/payment/cards")
    fun getXECardsAsync(@Header("Sandbox") sandbox: String): Deferred<XECardsResponse>

    @GET("api/customer/payment/cards")
    fun getPaymentMethodsAsync(@Header("Sandbox") sandbox: String): Deferred<EveryPayPaymentMethodsResponse>

    @GET("api/customer/payment/everypay")
    fun getEveryPayPaymentMethodsAsync(@Header("Sandbox") sandbox: String): Deferred<EveryPayPaymentMethodsResponse>

    /**
     * The body is built from XMoneyRequest, whose only field is serialized under the order_id key.
     */
    @POST("api/xmoney/validate_status")
    fun validateXMoneyAsync(@Body request: XMoneyRequest): Deferred<XMoneyResponse>

    @POST("api/iris/everypay/getStatus")
    fun irisGetStatus(@Body request: IrisRequest): Deferred<BasketResponse>


    /**
     * For example, getMenuAsync("7", "a", "b") requests api/store/7/menu/a/b; each value fills
     * exactly one segment.
     */
    @GET("api/store/{store_id}/menu/{deliveryMethod}/{time}")
    fun getMenuAsync(@Path("store_id") storeId: String,
                     @Path("deliveryMethod") deliveryMethod: String,
                     @Path("time") time: String): Deferred<Menu>

    /**
     * Calculate and checkout post the same Basket model to sibling paths.
     */
    @POST("api/store/basket/calculate")
    fun calculateAsync(@Body basket: Basket): Deferred<CalculatedResponse>

    /**
     * checkoutAdyenAsync posts to this same checkout path, but it adds the Sandbox and StoreId
     * headers and returns the raw body as a Call instead of a decoded Deferred.
     */
    @POST("api/store/basket/checkout")
    fun checkoutAsync(@Body basket: Basket): Deferred<CreatedOrder>


    /**
     * The service name becomes a path segment, so sign-in and sign-up for the same service differ
     * only in the login or register segment and in the request model; both decode into
     * SocialSignResponse.
     */
    @POST("api/customer/login/{third_party_service}")
    fun socialSignInAsync(@Path("third_party_service") thirdPartyService: String,
                          @Body request: SocialSignInRequest): Deferred<SocialSignResponse>


    @POST("api/customer/register/{third_party_service}")
    fun socialSignUpAsync(@Path("third_party_service") thirdPartyService: String,
                          @Body request: SocialSignUpRequest): Deferred<SocialSignResponse>

    @GET("api/customer/payment")
    fun getSbisCardsAsync(): Deferred<SBISCardsResponse>

    @GET("api/payments/checkout")
    fun getSBISIDForStoredCardsAsync(): Deferred<SBISResponse>

    /**
     * Both segments are required. For example, ("100", "2") requests
     * api/payments/checkout_form/100/2, while getSBISIDForStoredCardsAsync uses the fixed checkout
     * path with no segments.
     */
    @GET("api/payments/checkout_form/{order_id}/{pay_method}")
    fun getSBISIDAsync(@Path("order_id") orderId: String, @Path("pay_method") payMethod: String): Deferred<SBISResponse>

    /**
     * Delivery times depend on both the store and the address, and carry-out times depend on the
     * store alone, yet both decode into StoresTimeResponse.
     */
    @GET("api/store/{store_id}/times/delivery/{address_id}")
    fun getDeliveryStoreTimesAsync(@Path("store_id") storeId: String,
                                   @Path("address_id") addressId: String): Deferred<StoresTimeResponse>

    @GET("api/store/{store_id}/times/carryout")
    fun getCarryOutStoreTimesAsync(@Path("store_id") storeId: String): Deferred<StoresTimeResponse>

    /**
     * The version is sent as a header here, whereas getConfigAsync carries its version inside the
     * path.
     */
    @GET("api/stores")
    fun getStoresAsync(@Header("endPointVersion") endPointVersion: String): Deferred<StoresResponse>


    /**
     * Because this returns Call<ResponseBody>, nothing is sent until the caller executes or
     * enqueues it. The caller must then parse and close the raw body itself. A RequestBody
     * parameter passes through without the converter, so the caller sets the content and the media
     * type.
     */
    @POST("api/payments/details")
    fun adyenDetailsAsync(
            @Header("Sandbox") sandbox: String,
            @Header("StoreId") storeId: String,
            @Body body: RequestBody): Call<ResponseBody>


    @POST("api/customer/payment/everypay")
    fun addEveryPayPaymentMethodsAsync(@Header("Sandbox") sandbox: String,
                                       @Body everyPayCard: AddEveryPayCardRequest): Deferred<ProfileAddCardResponse>

    @POST("api/customer/login")
    fun signInAsync(@Body request: SignInRequest): Deferred<SignInResponse>


    @POST("api/customer/autologin")
    fun autoSignInAsync(): Deferred<AutoSignInResponse>


    /**
     * Decodes into the same SignInResponse as signInAsync, so both results can be handled by the
     * same code.
     */
    @POST("api/customer/update_terms")
    fun updateTermsAsync(@Body request: UpdateTermsRequest): Deferred<SignInResponse>

    @POST("api/customer/verify")
    fun validateAuthAsync(@Body request: ValidateAuthRequest): Deferred<ValidateAuthResponse>

    @POST("api/customer/resendVerification")
    fun resendVerificationAsync(@Body request: VerifyRequest): Deferred<VerificationResponse>

    @POST("api/customer/device")
    fun registerDeviceAsync(@Body request: DeviceRequest): Deferred<BaseResponse>

    @DELETE("api/customer")
    fun deleteProfileAsync(): Deferred<ProfileDeleteResponse>

    @POST("api/store/coordinates")
    fun getStoresByCoordinatesAsync(@Body request: ProfileStoreCoordRequest): Deferred<StoreByCoords>


    /**
     * This and the update and add calls below share one path and each sends a full ProfileAddress;
     * only the HTTP method chooses between delete, update and add.
     */
    @HTTP(method = "DELETE", path = "api/customer/addresses", hasBody = true)
    fun deleteProfileAddressesAsync(@Body address: ProfileAddress): Deferred<ProfileDeleteAddressResponse>

    @PUT("api/customer/addresses")
    fun updateProfileAddressesAsync(@Body address: ProfileAddress): Deferred<ProfileUpdateAddressResponse>

    @POST("api/customer/addresses")
    fun addProfileAddressesAsync(@Body address: ProfileAddress): Deferred<ProfileAddAddressResponse>

    /**
     * getMyAddressesAsync requests the same GET path but decodes the same JSON into
     * MyAddressesResponse instead.
     */
    @GET("api/customer/addresses")
    fun getProfileAddressesAsync(): Deferred<ProfileAddressesListResponse>

    @GET("api/customer/addresses")
    fun getMyAddressesAsync(): Deferred<MyAddressesResponse>

    @GET("api/customer/billing_address")
    fun getSBISBillingAddressAsync(): Deferred<SBISBillingAddressResponse>

    /**
     * Posts the same Basket as checkout, but to its own upsell path and with its own response
     * model.
     */
    @POST("api/store/basket/checkoutupsell")
    fun checkoutUpSellAsync(@Body basket: Basket): Deferred<UpSellCheckOutResponse>
    /**
     * Adyen Apis
     */
    @POST("api/store/basket/checkout")
    fun checkoutAdyenAsync(
            @Header("Sandbox") sandbox: String,
            @Header("StoreId") storeId: String,
            @Body basket: Basket): Call<ResponseBody>


    /**
     * StoreId and Sandbox travel as headers, while the request data goes in the body; the same
     * split applies to the details, checkout and delete calls that take these headers.
     */
    @POST("api/payments/get")
    fun getAdyenPaymentMethodsAsync(
            @Header("Sandbox") sandbox: String,
            @Header("StoreId") storeId: String,
            @Body request: AdyenCardRequest): Deferred<AdyenPaymentMethodsResponse>


    /**
     * This returns a typed Call, so the converter decodes the response model, but the request
     * still has to be executed or enqueued explicitly, unlike the Deferred methods.
     */
    @POST("api/payments/delete")
    fun deleteAdyenCardAsync(
            @Header("Sandbox") sandbox: String,
            @Header("StoreId") storeId: String,
            @Body request: DeleteAdyenPaymentRequest): Call<DeleteAdyenCardsResponse>

    /**
     * Each of these card deletions sends its request model as a DELETE body to its own payment
     * path.
     */
    @HTTP(method = "DELETE", path = "api/customer/payment", hasBody = true)
    fun deleteSbisCardsAsync(@Body request: SbisDeleteCardRequest): Deferred<SBISDeleteCardResponse>

    /**
     * The same DeleteEveryPayCardRequest model deletes from two sibling payment paths, and both
     * decode into ProfileDeleteCardResponse.
     */
    @HTTP(method = "DELETE", path = "api/customer/payment/cards", hasBody = true)
    fun deleteXECardAsync(@Body request: DeleteEveryPayCardRequest): Deferred<ProfileDeleteCardResponse>

    @HTTP(method = "DELETE", path = "api/customer/payment/everypay", hasBody = true)
    fun deleteProfilePayPaymentMethodAsync(@Body request: DeleteEveryPayCardRequest): Deferred<ProfileDeleteCardResponse>

    /**
     * One Invoice model serves add, edit and delete on the same path, told apart by the HTTP
     * method; all four invoice calls, including the list, decode into InvoiceResponse.
     */
    @POST("api/customer/invoices")
    fun addCustomerInvoiceAsync(@Body invoice: Invoice): Deferred<InvoiceResponse>

    @GET("api/customer/invoices")
    fun getCustomerInvoicesAsync(): Deferred<InvoiceResponse>


    @HTTP(method = "DELETE", path = "api/customer/invoices", hasBody = true)
    fun deleteCustomerInvoiceAsync(@Body invoice: Invoice): Deferred<InvoiceResponse>

    @PUT("api/customer/invoices")
    fun editCustomerInvoiceAsync(@Body invoice: Invoice): Deferred<InvoiceResponse>

    @POST("api/customer/getAfmData")
    fun searchAfmAsync(@Body invoice: InvoiceVatRequest): Deferred<AfmDataResponse>

    @POST("api/payments/validate_status")
    fun validateSBISAsync(): Deferred<SBISValidateResponse>

    @GET("api/customer/get_gdpr/{case}")
    fun getConsentAsync(@Path("case") gdprCase: String): Deferred<ConsentResponse>

    @GET
    @Streaming
    fun download(@Url url: String): Deferred<Response<ResponseBody>>

    /**
     * MyPos
     */
    @GET("api/customer/payment/mypos")
    fun getMyPosCardsAsync(): Deferred<MyPosResponse>

    /**
     * Add and delete share this path with the GET above and differ only in the HTTP method and
     * request model. Their responses reuse ProfileAddCardResponse and ProfileDeleteCardResponse,
     * the same models as the other card paths.
     */
    @POST("api/customer/payment/mypos")
    fun addMyPosCardsAsync(@Body myPosCard: AddMyPosCardRequest): Deferred<ProfileAddCardResponse>

    @HTTP(method = "DELETE", path = "api/customer/payment/mypos", hasBody = true)
    fun deleteMyPosCardsAsync(@Body request: DeleteMyPosCardRequest): Deferred<ProfileDeleteCardResponse>

    /**
     * Takes only the Sandbox header and no body or path values.
     */
    @GET("api/customer/payment/braintree/token")
    fun generateBraintreeTokenAsync(@Header("Sandbox") sandbox: String): Deferred<EveryPayPayPalResponse>

    /**
     * Order comes before transaction in the path. For example, ("100", "55") requests
     * api/customer/payment/mypos/status/100/55.
     */
    @GET("api/customer/payment/mypos/status/{order_id}/{transaction_id}")
    fun verifyMyPosAsync(@Path("order_id") orderId: String,
                         @Path("transaction_id") transactionId: String): Deferred<ValidateMyPos>

    /**
     * Libra api
     */
    @POST("api/store/basket/VerifyPayment")
    fun verifyGatewayAsync(@Body request: GateWayRequest): Deferred<LibraResponse>

    /**
     * Cancel Order
     */

    @POST("api/order/cancel_order")
    fun checkoutCancelAdyenAsync(@Body body: RequestBody): Deferred<BaseResponse>

    /**
     * JCC Api
     */
    @GET("api/customer/jcc/payment_status/{order_id}")
    fun verifyJCCAsync(@Path("order_id") orderId: String): Deferred<JccResponse>

    /**
     * DSK Bank API
     */
    @GET("api/customer/payment/dskBank/status/{order_id}")
    fun validateDskAsync(@Path("order_id") orderId: String): Deferred<DskResponse>
}
