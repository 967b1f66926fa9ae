/*
 * Runs the program's main with standard output captured, then checks that the model text printed
 * after Written contains the load name, reappears unchanged after Read back, and that the output
 * ends with a true equality result.
 */
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ExampleTest {

    @Test
    fun examplePrintsTheWrittenAndTheReadModel() {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out))
        try {
            main()
        } finally {
            // Restored in finally so that a throwing main cannot leave later tests printing into
            // the buffer.
            System.setOut(console)
        }
        val printed = out.toString()
        val written = printed.substringAfter("Written:").substringBefore("Read back:")
        val readBack = printed.substringAfter("Read back:").substringBefore("Equal:")
        assertTrue(written.contains("name=\"load\""))
        assertEquals(written, readBack)
        assertTrue(printed.trim().endsWith("Equal: true"))
    }
}
