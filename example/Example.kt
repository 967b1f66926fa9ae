/*
 * Drives the context model end to end: it fills a root with one model, one metric type and one
 * counter metric holding two values, writes the root as XMI in memory, loads that text back,
 * writes the loaded root again and checks it against the original with deepModelEquals.
 */
import java.io.ByteArrayOutputStream
import org.dorbevio.context.ContextRoot
import org.dorbevio.context.factory.MainFactory
import org.dorbevio.context.loader.XMIModelLoader
import org.dorbevio.context.serializer.XMIModelSerializer

/**
 * Builds a small context model through the factory, writes it as XMI, reads it back and prints
 * the model it wrote and the model it read, written again.
 */
fun main() {
    val factory = MainFactory().contextFactory
    val root = factory.createContextRoot()
    val model = factory.createContextModel()
    // The name is set before the model is added, so it is stored directly; naming it once it sits
    // in the root would take it out of the root's map and put it back under the new key.
    model.setName("server")
    val cpu = factory.createMetricType()
    cpu.setName("cpu")
    cpu.setUnit("%")
    val load = factory.createCounterHistoryMetric()
    load.setName("load")
    load.setNumber(2)
    for ((timestamp, value) in listOf("1000" to "12.5", "2000" to "40.0")) {
        val metricValue = factory.createMetricValue()
        metricValue.setTimestamp(timestamp)
        metricValue.setValue(value)
        load.addValues(metricValue)
    }
    load.setFirst(load.findValuesByID("1000"))
    load.setLast(load.findValuesByID("2000"))
    cpu.addMetrics(load)
    model.addTypes(cpu)
    root.addContext(model)

    val written = ByteArrayOutputStream()
    XMIModelSerializer().serialize(root, written)
    println("Written:")
    print(written.toString())

    // The loader's result is forced non-null, so a null result throws here, and its first element
    // is taken as the root.
    val loaded = XMIModelLoader().loadModelFromString(written.toString())!![0] as ContextRoot
    val readBack = ByteArrayOutputStream()
    XMIModelSerializer().serialize(loaded, readBack)
    println("Read back:")
    print(readBack.toString())
    println("Equal: " + root.deepModelEquals(loaded))
}
