package JalraNex;

public class ProviderHost {}
