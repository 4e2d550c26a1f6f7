/*
 * Stand-in for the activation SDK's table builder: flatbuffers' builder, with size() for the
 * finished data's length.
 */
package serial.table.builder;

import com.google.flatbuffers.FlatBufferBuilder;

public class PackageBuilder extends FlatBufferBuilder {

    public PackageBuilder(int initialSize) {
        super(Math.max(initialSize, 64));
    }

    public int size() {
        return offset();
    }
}
