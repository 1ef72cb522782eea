package crush.model.app;

/** A message posted on the bus to signal a device reset. */
public class DeviceReset {
}
