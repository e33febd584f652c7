package app.trade.endpoints

import android.util.Base64
import app.net.util.Endpoints
import java.nio.charset.Charset

class PaymentEndpoint : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getCachedBaseUrl()
    
    // The path is stored Base64-encoded and decoded on each call
    override fun getPath(): String {
        val p = "L3B0L2FwaS9wYXkvdjEvd2FwL2FsaXBheQ=="
        return String(Base64.decode(p.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charset.forName("UTF-8"))
    }
}
