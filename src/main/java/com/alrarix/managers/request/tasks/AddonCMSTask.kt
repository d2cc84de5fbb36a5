/*
 * Fetches a CMS level for one node and turns it into an AddonVO listing header components. The
 * request URL is built from the addons endpoint in ApaManager metadata plus query parameters, and
 * the callback properties forward to the base task's success and failure hooks. processResponse
 * walks response, modules.module and each module's components.component, classifying each module
 * by its third component and taking the header text from the second.
 */
package com.alrarix.managers.request.tasks

import android.content.Context

import com.alrarix.common.utils.GeneralLog
import com.alrarix.managers.ApaManager
import com.alrarix.models.AbstractAddonComponent
import com.alrarix.models.AddonComponentLocalVO
import com.alrarix.models.AddonComponentVO
import com.alrarix.models.AddonVO
import com.draralor.imk.utils.Encrypt

import org.json.JSONArray
import org.json.JSONObject

class AddonCMSTask(context: Context?, private val nodeId: String) : MfwkRequestTask<AddonVO>(context) {
    /**
     * Assigning a lambda also registers it with setOnRequestSuccess; the default empty lambda is
     * not registered until something is assigned.
     */
    var onRequestSuccess: (AddonVO) -> Unit = {}
        set(value) {
            field = value
            setOnRequestSuccess { value(it) }
        }

    var onRequestFailed: (Throwable) -> Unit = {}
        set(value) {
            field = value
            setOnRequestFailed { value(it) }
        }

    override fun getMethod(): Int {
        return 0
    }

    override fun getParams(): MutableMap<String, String> {
        val params = super.getParams()
        params[DEVICE_SO] = "ANDROID"
        // The !! makes the request fail with a NullPointerException when no device id can be
        // produced.
        params["device_id"] = Encrypt.getCMDeviceId(mContext)!!
        params["api_version"] = "v5.93"
        params[NODE_ID] = nodeId
        return params
    }

    override fun getApiEndpoint(): String {
        return API_ENDPOINT
    }

    override fun getUrl(): String {
        // Stores the bare endpoint URL in the inherited url field, then passes it with a freshly
        // built parameter map to buildUrlWithParams.
        url = ApaManager.getInstance().metadata.endpointsConfig.addonsCVEndpoint + apiEndpoint
        return buildUrlWithParams(url, getParams())
    }

    // Nivel = NODO, module =COMPONENT
    @Throws(Exception::class)
    override fun processResponse(response: String): AddonVO {
        GeneralLog.d("ADDONonSuccess:::","processResponse")
        val addonComponentVO : MutableList<AbstractAddonComponent> = ArrayList()

        //Recibe el JSON para recorrer
        val objectResponse: JSONObject = JSONObject(response).let {
            val responseJSO: JSONObject?
            responseJSO = JSONObject(it.getString("response"))
            responseJSO
        }

        //Descarga el array de módules (Niveles)
        val moduleArray = JSONObject(objectResponse.getString("modules")).let {
            val moduleJsArray : JSONArray
            // The cast requires module to be an array; a single object here would throw
            // ClassCastException.
            moduleJsArray = it["module"] as JSONArray
            moduleJsArray
        }
        //Obtiene el tamaño del array de módules en función de la resp del MFWK
        val moduleArrSize = moduleArray.length()

        //Ciclo que recorre el array de módules por cada respuesta
        if (moduleArrSize > 0)
            for (i in 0 until moduleArrSize) {
                //Crear el obj con cada respuesta
                var moduleJO : JSONObject?
                moduleJO = moduleArray.getJSONObject(i)

                //Se extrae otro array de components en el módule
                val componentArray =  JSONObject(moduleJO.getString("components")).let {
                    val componentJsArray : JSONArray
                    componentJsArray = it["component"] as JSONArray
                    componentJsArray
                }

                //Obtener el Type y Principio para poder realizar comparativa del Componente
                var componentJO : JSONObject?
                componentJO = componentArray.getJSONObject(2)

                val propJO = JSONObject(componentJO.getString("properties"))
                // Devuelve la comparativa
                if (componentJO.getString("type").equals("Carrouselvertical") &&
                    propJO.getString("byuser").equals("false"))
                    {
                    //Toma el encabezado del componente en la posición 1
                    componentJO = componentArray.getJSONObject(1)
                    componentJO.let {
                        val headerPropJO = JSONObject(it.getString("properties"))
                        val addonComponent = AddonComponentVO()
                        addonComponent.setNameHeader(headerPropJO.getString("large"))
                        // The url comes from the index 2 properties in propJO, while the header
                        // came from index 1.
                        addonComponent.url = propJO.getString("url")
                        addonComponentVO.add(addonComponent)
                    }
                }
                else if(componentJO.getString("type").equals("Carrouselvertical") &&
                    propJO.getString("byuser").equals("true")
                )
                {
                    //Toma el encabezado del componente en la posición 1
                    componentJO = componentArray.getJSONObject(1)
                    componentJO.let {
                        // This propJO shadows the outer one and holds the index 1 properties.
                        val propJO = JSONObject(it.getString("properties"))
                        val addCompLocal = AddonComponentLocalVO()
                        addCompLocal.setNameHeader(propJO.getString("large"))
                        addonComponentVO.add(addCompLocal)
                    }
                }

            }
        // Components keep module order; with no matching modules the AddonVO still gets an empty
        // list.
        val addonVO = AddonVO()
        addonVO.components = addonComponentVO
        return addonVO
    }
    companion object {
        private const val API_ENDPOINT = "/services/cms/level"
        private const val DEVICE_SO = "device_so"
        private const val NODE_ID = "node"
    }
}
