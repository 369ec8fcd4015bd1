package delivery

class DeliveryHelper
