package app.net;

public interface IError {
}
