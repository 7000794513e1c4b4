/*
 * Builds a Request from a reflected interface method and the arguments of one call, and works out
 * the element type the method's Observable return value emits. toRequest reads the service id from
 * the method's @Limit annotation, and the channel and body from the arguments whose parameters
 * carry @Tag and @Marker.
 */
package com.youzan.mobile.zanim.command

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Request
import com.youzan.mobile.zanim.protocol.Protocol
import io.reactivex.Observable
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType

class RequestFactory (private val method: Method) {
    /**
     * This value is read once per factory and passed as the first Request argument.
     */
    private val requestType = Protocol.INSTANCE.retryCount

    fun toRequest(os: Array<Any?>?, requestId: String): Request {
        var serviceId = 0
        // Only the @Limit annotation sets serviceId; other method annotations leave it as is.
        method.annotations.forEach { if (it is Limit) serviceId = requestTypeOf(it) }
        val annotations = method.parameterAnnotations
        val parameters = parseParameters(annotations, os)
        // This check runs after parameter parsing, so a missing @Tag or @Marker is reported
        // before a missing @Limit.
        if (serviceId == 0) throw IllegalArgumentException("@Limit value cannot be omit")
        return Request(requestType, serviceId, requestId, parameters.requestChannel, parameters.body)
    }
    fun getResponseType(): TypeToken<*> {
        val response = method.genericReturnType
        if (TypeToken.get(response).rawType != Observable::class.java) {
            throw IllegalArgumentException("return type must be io.reactivex.Observable")
        }
        // A wildcard argument resolves to its upper bound, so Observable<? extends Foo> yields
        // Foo.
        var typeArgument = (response as ParameterizedType).actualTypeArguments[0]
        typeArgument = if (typeArgument is WildcardType) typeArgument.upperBounds[0] else typeArgument
        return TypeToken.get(typeArgument)
    }

    private fun requestTypeOf(annotation: Annotation): Int {
        var service = 0
        when(annotation) {
            is Limit -> {
                service = annotation.value
            }
        }
        return service
    }

    private fun parseParameters(annotations: Array<Array<Annotation>>,os: Array<Any?>?): RequestParameters {
        var requestChannel: String? = null
        var body: String? = null
        // With null arguments nothing is read, so the @Tag check below fails. If several
        // parameters carry the same annotation, the last one wins, and each such argument must be
        // a non-null String or the cast throws.
        os?.run {
            for (index in annotations.indices) {
                val anno = annotations[index]
                for (paramAnnotation in anno) {
                    when (paramAnnotation) {
                        is Tag -> requestChannel = os[index] as String
                        is Marker -> body = os[index] as String
                        else -> {}
                    }
                }
            }
        }
        requestChannel?:throw IllegalArgumentException("@Tag annotation cannot be omitted")
        body?:throw IllegalArgumentException("@Marker annotation cannot be omitted")
        return RequestParameters(requestChannel!!, body!!)
    }
    private data class RequestParameters(val requestChannel: String, val body: String)
}
